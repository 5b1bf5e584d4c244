package com.example.examplemod.progression.client;

import com.example.examplemod.client.ModKeyMappings;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModMobEffects;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side HUD for the Vitality Shout ability (appears after 4 VITALITY stars).
 *
 * Rendered as an achievement-style hex node to the right of the hotbar,
 * at the same vertical placement (y = screenH - 24) as the other ability nodes.
 * The node is hidden while the shout is on cooldown.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class VitalityShoutHudOverlay {

    /**
     * Advancement widget sheet; the inactive frame at (52, 128) is the only one used.
     */
    private static final ResourceLocation WIDGETS_LOCATION =
            new ResourceLocation("minecraft", "textures/gui/advancements/widgets.png");

    private static final ResourceLocation SHOUT_ICON =
            new ResourceLocation("pzc", "textures/mob_effect/vitality_shout.png");

    private static final int NODE_SIZE = 26;

    private VitalityShoutHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Draw once per frame, after the hotbar.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;

        Minecraft mc = Minecraft.m_91087_();
        // No player means no world; the option check follows the hidden-HUD setting.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        if (!ClientProgressionData.hasReceivedData()) return;
        int shoutPoints = ClientProgressionData.getPoints(SkillType.VITALITY);
        // Must match the threshold in VitalityShoutKeyHandler, or the node and the key would
        // disagree.
        int star4Required = 12_000 * 4;
        // 48000 points means 4 VITALITY stars; below that the node stays hidden.
        if (shoutPoints < star4Required) return;
        // Hidden during cooldown, so only the inactive frame is ever needed.
        if (mc.f_91074_.m_21023_(ModMobEffects.VITALITY_SHOUT_COOLDOWN.get())) return;

        int screenW = event.getWindow().m_85445_();
        int screenH = event.getWindow().m_85446_();
        // Shift right by 56 px from the plain hotbar-center-right position.
        int x = screenW / 2 + 98 + 56;
        // Same row as the left-side nodes, 24 px above the bottom.
        int y = screenH - 24;

        GuiGraphics guiGraphics = event.getGuiGraphics();

        // Always the inactive achievement-node frame.
        guiGraphics.m_280218_(WIDGETS_LOCATION, x, y, 52, 128, NODE_SIZE, NODE_SIZE);

        // Draw the [key] label centred at the top of the node
        String keyText = "[" + ModKeyMappings.SHOUT_KEY.m_90863_().getString().toUpperCase() + "]";

        float fontScale = 0.65f;
        float tw = mc.f_91062_.m_92895_(keyText) * fontScale;
        // Centres the scaled label across the 26 px node.
        float tx = x + (NODE_SIZE - tw) / 2.0f;
        float ty = y + 2.0f;
        var pose = guiGraphics.m_280168_();
        pose.m_85836_();
        // z = 200 puts the label above the frame.
        pose.m_252880_(tx, ty, 200.0f);
        pose.m_85841_(fontScale, fontScale, 1.0f);
        guiGraphics.m_280056_(mc.f_91062_, keyText, 0, 0, 0xFFFFFF, true);
        // Pops the matrix pushed above, so the scale stays local to the label.
        pose.m_85849_();

        RenderSystem.enableBlend();
        // Draws the whole 16x16 icon texture at an 8 px inset from the top.
        guiGraphics.m_280411_(SHOUT_ICON, x + 5, y + 8, 16, 16, 0.0f, 0.0f, 1, 1, 1, 1);
        RenderSystem.disableBlend();
    }
}
