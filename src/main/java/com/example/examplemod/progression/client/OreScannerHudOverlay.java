package com.example.examplemod.progression.client;

import com.example.examplemod.client.ModKeyMappings;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModMobEffects;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side HUD for the Ore Scanner ability (appears after 4 MINING stars).
 *
 * Rendered to the LEFT of the Miner's Magnet HUD node. When a right-handed player
 * is holding an item in their offhand an extra gap is added because the vanilla
 * offhand slot takes up additional screen space.
 *
 * Follows the same achievement-style hex node pattern as VitalityShoutHudOverlay / MinerMagnetHudOverlay:
 *   - Inactive frame (52, 128): shows [key] label + ore-scanner icon
 *
 * The node is hidden while the scanner is active ({@code ORE_SCANNER_ACTIVE})
 * or on cooldown ({@code ORE_SCANNER_COOLDOWN}).
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class OreScannerHudOverlay {

    /**
     * Advancement widget sheet; only the inactive frame at (52, 128) is used here.
     */
    private static final ResourceLocation WIDGETS_LOCATION =
            new ResourceLocation("minecraft", "textures/gui/advancements/widgets.png");

    private static final ResourceLocation SCANNER_ICON =
            new ResourceLocation("pzc", "textures/mob_effect/ore_scanner_active.png");

    private static final int NODE_SIZE = 26;
    private OreScannerHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Draw once per frame, after the hotbar.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;

        Minecraft mc = Minecraft.m_91087_();
        // No player while no world is loaded; the option check follows the hidden-HUD setting.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        if (!ClientProgressionData.hasReceivedData()) return;
        // Four MINING stars unlock the scanner; fewer hides the node.
        if (!ClientProgressionData.hasStar(SkillType.MINING, 4)) return;
        // Hide while the scanner is actively running or on cooldown
        if (mc.f_91074_.m_21023_(ModMobEffects.ORE_SCANNER_ACTIVE.get())
                || mc.f_91074_.m_21023_(ModMobEffects.ORE_SCANNER_COOLDOWN.get())) return;

        int screenW = event.getWindow().m_85445_();
        int screenH = event.getWindow().m_85446_();
        // Shift left by 84 px from the plain hotbar-center-left position to clear the Miner's Magnet node.
        int x = screenW / 2 - 98 - NODE_SIZE - 84;
        // Make room for the offhand slot, which is drawn left of the hotbar for right-handed players.
        if (mc.f_91074_.m_5737_() == HumanoidArm.RIGHT
                && !mc.f_91074_.m_21206_().m_41619_()) {
            // Same 29 px offhand shift as the other left-side nodes.
            x -= 29;
        }
        int y = screenH - 24;

        GuiGraphics guiGraphics = event.getGuiGraphics();

        // Only the inactive frame is needed, because the node is hidden while the scanner is
        // active.
        guiGraphics.m_280218_(WIDGETS_LOCATION, x, y, 52, 128, NODE_SIZE, NODE_SIZE);

        String keyText = "[" + ModKeyMappings.ORE_SCANNER_KEY.m_90863_().getString().toUpperCase() + "]";

        float fontScale = 0.65f;
        float tw = mc.f_91062_.m_92895_(keyText) * fontScale;
        // Centres the scaled label across the 26 px node.
        float tx = x + (NODE_SIZE - tw) / 2.0f;
        float ty = y + 2.0f;
        var pose = guiGraphics.m_280168_();
        pose.m_85836_();
        // z = 200 draws the label above the frame.
        pose.m_252880_(tx, ty, 200.0f);
        pose.m_85841_(fontScale, fontScale, 1.0f);
        // Label is always white.
        guiGraphics.m_280056_(mc.f_91062_, keyText, 0, 0, 0xFFFFFF, true);
        // Pops the matrix pushed above; a missing pop would skew later HUD draws.
        pose.m_85849_();

        RenderSystem.enableBlend();
        // Draws the whole 16x16 texture: u and v at 0, with the region and texture size both 1.
        guiGraphics.m_280411_(SCANNER_ICON, x + 5, y + 8, 16, 16, 0.0f, 0.0f, 1, 1, 1, 1);
        RenderSystem.disableBlend();
    }
}
