/*
 * Draws a node with the Dash icon and the DASH_KEY label just right of the hotbar after the
 * vanilla hotbar overlay renders. It shows only once synced Agility points reach 24,000 and the
 * player lacks the dash cooldown effect. Unlike the Accuracy node, it has no dimmed state: the
 * frame row, text colour and tint are fixed.
 */
package com.example.examplemod.progression.client;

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
public final class DashReadyHudOverlay {
    private static final ResourceLocation WIDGETS_LOCATION = new ResourceLocation("minecraft",
            "textures/gui/advancements/widgets.png");
    private static final ResourceLocation DASH_ICON = new ResourceLocation("pzc",
            "textures/mob_effect/dash_ready.png");
    private static final int NODE_SIZE = 26;

    private DashReadyHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
    // Only the hotbar's Post event draws the node, once per frame after the hotbar.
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
        int points = ClientProgressionData.getPoints(SkillType.AGILITY);
        int pointsPerStar = 12_000;
        // 2 × 12,000 = 24,000 Agility points; at 23,999 the node stays hidden.
        int star2Required = pointsPerStar * 2;
        if (points < star2Required) {
            return;
        }
        if (mc.f_91074_.m_21023_(ModMobEffects.DASH_COOLDOWN.get())) {
            return;
        }
        
        int screenW = event.getWindow().m_85445_();
        int screenH = event.getWindow().m_85446_();
        // Node slot right of the hotbar
        int x = screenW / 2 + 98;
        // With screenW 320, x is 258; the Accuracy node sits 28 pixels further right.
        int y = screenH - 24;
        
        GuiGraphics g = event.getGuiGraphics();
    g.m_280218_(WIDGETS_LOCATION, x, y, 52, 128, NODE_SIZE, NODE_SIZE);
    var keyText = "[" + com.example.examplemod.client.ModKeyMappings.DASH_KEY.m_90863_().getString().toUpperCase() + "]";
    float fontScale = 0.65F;
    float textWidth = mc.f_91062_.m_92895_(keyText) * fontScale;
    // A label 18 pixels wide unscaled is 11.7 after the 0.65 scale, which centres it at x + 7.15.
    float textX = x + (NODE_SIZE - textWidth) / 2F;
    float textY = y + 2F;
    var pose = g.m_280168_(); pose.m_85836_();
    pose.m_252880_(textX, textY, 200.0F);
    pose.m_85841_(fontScale, fontScale, 1.0F);
    g.m_280056_(mc.f_91062_, keyText, 0, 0, 0xFFFFFF, true);
    pose.m_85849_();
    // Blend is turned on only around the icon draw and turned off right after it.
    RenderSystem.enableBlend();
    g.m_280411_(DASH_ICON, x + 5, y + 8, 16, 16, 0.0F, 0.0F, 1, 1, 1, 1);
        RenderSystem.disableBlend();
    }
}
