// Stand-in for Minecraft 1.20.1's GuiGraphics (the game can't be had here): only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Draws nothing: it records, in order, the text, items, fills and tooltips it is asked for, so a
 * test reads what a screen shows. Positions are as given (the pose is not applied); texture blits
 * and clipping are accepted and not recorded.
 */
public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}

    public record Item(ItemStack stack, int x, int y) {}

    public record Fill(int x0, int y0, int x1, int y1, int color) {}

    public record Tooltip(List<String> lines, int x, int y) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Tooltip> tooltips = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    /** Every recorded text, one per line, in drawing order. */
    public String allText() {
        StringBuilder all = new StringBuilder();
        texts.forEach(t -> all.append(t.text()).append('\n'));
        return all.toString();
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** drawString: returns the x after the text */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        texts.add(new Text(text, x, y, color));
        // With a shadow the game returns one more.
        return x + font.m_92895_(text);
    }

    /** drawString */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return m_280056_(font, text.getString(), x, y, color, dropShadow);
    }

    /** drawString: with a shadow */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    /** drawCenteredString: centred on x */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        m_280056_(font, s, x - font.m_92895_(s) / 2, y, color, true);
    }

    /** drawWordWrap: lines no wider than width, one line height apart */
    public void m_280554_(Font font, Component text, int x, int y, int width, int color) {
        for (String line : font.wrap(text.getString(), width)) {
            m_280056_(font, line, x, y, color, false);
            y += Font.LINE_HEIGHT;
        }
    }

    /** renderTooltip */
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        tooltips.add(new Tooltip(List.of(text.getString()), mouseX, mouseY));
    }

    /** renderTooltip: lines already split */
    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
        // An empty list is still recorded; the game draws nothing then.
        tooltips.add(new Tooltip(lines.stream().map(FormattedCharSequence::text).toList(), mouseX, mouseY));
    }

    /** An item's tooltip: its lines as the player would see them. */
    public void renderItemTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The flag is always normal here; the game uses advanced while advanced tooltips are on.
        List<Component> lines = stack.getTooltipLines(minecraft.f_91074_, TooltipFlag.NORMAL);
        tooltips.add(new Tooltip(lines.stream().map(Component::getString).toList(), mouseX, mouseY));
    }

    /** fill */
    public void m_280509_(int x0, int y0, int x1, int y1, int color) {
        fills.add(new Fill(x0, y0, x1, y1, color));
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        // Empty stacks are recorded too; the game draws nothing for them.
        items.add(new Item(stack, x, y));
    }

    /** blit */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    /** blit with the texture's size */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
    }

    /** blit, stretching a region */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
    }

    /** enableScissor */
    public void m_280588_(int x0, int y0, int x1, int y1) {
    }

    /** disableScissor */
    public void m_280618_() {
    }
}
