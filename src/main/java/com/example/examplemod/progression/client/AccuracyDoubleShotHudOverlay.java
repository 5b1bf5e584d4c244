/*
 * Draws a key-labelled node to the right of the hotbar after the vanilla hotbar overlay renders.
 * It shows only once synced Accuracy points reach the third-star threshold and the player lacks
 * the double-shot cooldown effect. The frame comes from the vanilla advancement widgets sheet, the
 * icon from a mod texture, and the label from the current binding of DOUBLE_SHOT_KEY. When the
 * ready effect is present, the frame row, icon tint and label colour all switch together.
 */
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

@Mod.EventBusSubscriber(modid = "pzc", value = Dist.CLIENT)
public final class AccuracyDoubleShotHudOverlay {
    private static final ResourceLocation WIDGETS_LOCATION = new ResourceLocation("minecraft",
            "textures/gui/advancements/widgets.png");
    private static final ResourceLocation DOUBLE_SHOT_ICON = new ResourceLocation("pzc",
            "textures/mob_effect/accuracy_double_shot_ready.png");
    private static final int NODE_SIZE = 26;

    private AccuracyDoubleShotHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Post fires for every overlay, so only the hotbar's event is used; this draws the node
        // once per frame, after the hotbar.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) {
            return;
        }
        if (!ClientProgressionData.hasReceivedData()) {
            return;
        }
        int points = ClientProgressionData.getPoints(SkillType.ACCURACY);
        int pointsPerStar = 12_000;
        // 3 × 12,000 = 36,000 Accuracy points; at 35,999 the node stays hidden.
        int star3Required = pointsPerStar * 3;
        if (points < star3Required) {
            return;
        }
        if (mc.f_91074_.m_21023_(ModMobEffects.ACCURACY_DOUBLE_SHOT_COOLDOWN.get())) {
            return;
        }

        int screenW = event.getWindow().m_85445_();
        int screenH = event.getWindow().m_85446_();
        // This is 28 pixels past the Dash node's slot at screenW / 2 + 98. With screenW 320 it
        // gives x 286, and y sits 24 above the bottom edge.
        int x = screenW / 2 + 98 + 28;
        int y = screenH - 24;

        GuiGraphics g = event.getGuiGraphics();
        boolean active = mc.f_91074_.m_21023_(ModMobEffects.ACCURACY_DOUBLE_SHOT_READY.get());
        // Picks the frame's texture row: 154 when the ready effect is present, 128 otherwise.
        int v = active ? 154 : 128;
        g.m_280218_(WIDGETS_LOCATION, x, y, 52, v, NODE_SIZE, NODE_SIZE);
        RenderSystem.enableBlend();
        if (active) {
            RenderSystem.setShaderColor(0.6F, 0.6F, 0.6F, 0.7F);
        }
        g.m_280411_(DOUBLE_SHOT_ICON, x + 5, y + 8, 16, 16, 0.0F, 0.0F, 1, 1, 1, 1);
        // Shader colour is global render state, so it is reset to opaque white before any later
        // GUI drawing.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();

        String keyText = "[" + ModKeyMappings.DOUBLE_SHOT_KEY.m_90863_().getString().toUpperCase() + "]";
        int textColor = active ? 0x888888 : 0xFFFFFF;
        float fontScale = 0.65F;
        float textWidth = mc.f_91062_.m_92895_(keyText) * fontScale;
        // Centres the scaled label over the 26-pixel node. A label 18 pixels wide unscaled is 11.7
        // after scaling, so textX = x + 7.15.
        float textX = x + (NODE_SIZE - textWidth) / 2F;
        float textY = y + 2F;
        var pose = g.m_280168_(); pose.m_85836_();
        pose.m_252880_(textX, textY, 200.0F);
        pose.m_85841_(fontScale, fontScale, 1.0F);
        // The label is drawn at 0,0 because the preceding pose calls already carry the textX,
        // textY offset and the 0.65 scale.
        g.m_280056_(mc.f_91062_, keyText, 0, 0, textColor, true);
        pose.m_85849_();
    }
}
