// Stand-in for Minecraft 1.20.1's Checkbox (the game can't be had here): only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A box that a click ticks or clears, with its label right of the box. */
public class Checkbox extends AbstractWidget {
    private boolean selected;

    public Checkbox(int x, int y, int width, int height, Component message, boolean selected) {
        super(x, y, width, height, message);
        this.selected = selected;
    }

    /** selected */
    public boolean m_93840_() {
        return selected;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        selected = !selected;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Flat rectangle instead of Minecraft's checkbox texture.
        graphics.m_280509_(getX(), getY(), getX() + 20, getY() + 20, selected ? 0xFFE0E0E0 : 0xFF404040);
        if (!getMessage().getString().isEmpty()) {
            graphics.m_280614_(Minecraft.m_91087_().f_91062_, getMessage(), getX() + 24, getY() + (height - 8) / 2,
                    0xE0E0E0, true);
        }
    }
}
