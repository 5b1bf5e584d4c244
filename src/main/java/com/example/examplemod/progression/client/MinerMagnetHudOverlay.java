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
 * Client-side HUD for the Miner's Magnet ability (appears after 3 MINING stars).
 *
 * Rendered as an achievement-style hex node left of the hotbar, between the
 * MiningLanternHudOverlay node (closer to the hotbar) and the OreScannerHudOverlay
 * node (further left).
 *
 * The node switches between:
 *  - Inactive frame  (52, 128) — shows magnet icon + key binding text
 *  - Active frame    (52, 154) — highlighted border shown while MINER_MAGNET_ACTIVE effect is active,
 *    with a greyed label and dimmed icon.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class MinerMagnetHudOverlay {

    /**
     * Vanilla advancement widget sheet; the frame at u=52 with v=128 or v=154 selects the inactive
     * or active node.
     */
    private static final ResourceLocation WIDGETS_LOCATION =
            new ResourceLocation("minecraft", "textures/gui/advancements/widgets.png");

    private static final ResourceLocation MAGNET_ICON =
            new ResourceLocation("pzc", "textures/mob_effect/miner_magnet_active.png");

    private static final int NODE_SIZE = 26;

    private MinerMagnetHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Post event fires once per overlay, so drawing only after the hotbar keeps the node drawn
        // once per frame and above the hotbar.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;

        Minecraft mc = Minecraft.m_91087_();
        // No player means no world is loaded; the f_92062_ option hides the whole node together
        // with the rest of the HUD.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        // Until progression data arrives, hasStar cannot be trusted, so nothing is shown rather
        // than a wrong state.
        if (!ClientProgressionData.hasReceivedData()) return;
        if (!ClientProgressionData.hasStar(SkillType.MINING, 3)) return;

        int screenW = event.getWindow().m_85445_();
        int screenH = event.getWindow().m_85446_();
        // Second node left of the hotbar, 56 px further out than the first slot.
        int x = screenW / 2 - 98 - NODE_SIZE - 56;
        // Make room for the offhand slot, which is drawn left of the hotbar for right-handed players.
        if (mc.f_91074_.m_5737_() == HumanoidArm.RIGHT
                && !mc.f_91074_.m_21206_().m_41619_()) {
            // Same 29 px shift in all three left-side nodes keeps their spacing intact when the
            // offhand slot appears.
            x -= 29;
        }
        // With a 26 px node this leaves the bottom 2 px of the screen free and lines up with the
        // hotbar row.
        int y = screenH - 24;

        GuiGraphics guiGraphics = event.getGuiGraphics();
        boolean isActive = mc.f_91074_.m_21023_(ModMobEffects.MINER_MAGNET_ACTIVE.get());
        int vOffset = isActive ? 154 : 128;

        guiGraphics.m_280218_(WIDGETS_LOCATION, x, y, 52, vOffset, NODE_SIZE, NODE_SIZE);

        // Label follows the current binding, so rebinding the key updates the node on the next
        // frame.
        String keyText = "[" + ModKeyMappings.MINER_MAGNET_KEY.m_90863_().getString().toUpperCase() + "]";
        float fontScale = 0.65f;
        float tw = mc.f_91062_.m_92895_(keyText) * fontScale;
        // Centres the scaled text: with a 26 px node and a text 20 px wide after scaling, tx = x +
        // 3.
        float tx = x + (NODE_SIZE - tw) / 2.0f;
        float ty = y + 2.0f;
        var pose = guiGraphics.m_280168_();
        pose.m_85836_();
        // z = 200 lifts the label above the frame so it is not hidden behind it.
        pose.m_252880_(tx, ty, 200.0f);
        pose.m_85841_(fontScale, fontScale, 1.0f);
        int textColor = isActive ? 0xAAAAAA : 0xFFFFFF;
        guiGraphics.m_280056_(mc.f_91062_, keyText, 0, 0, textColor, true);
        // The pop must match the push above, or the scale and translate leak into every later HUD
        // draw.
        pose.m_85849_();

        RenderSystem.enableBlend();
        if (isActive) {
            // Dim the icon while the magnet is active
            RenderSystem.setShaderColor(0.6f, 0.6f, 0.6f, 0.7f);
        }
        guiGraphics.m_280411_(MAGNET_ICON, x + 5, y + 8, 16, 16, 0.0f, 0.0f, 1, 1, 1, 1);
        // Shader colour is global state; resetting it here stops the dim tint reaching other
        // overlays.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }
}
