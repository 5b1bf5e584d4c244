package com.example.examplemod.progression.client;

import com.example.examplemod.client.ModKeyMappings;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModMobEffects;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side HUD overlay for the Mining Lantern ability (appears after 1 MINING star).
 *
 * Displays an achievement-style hex node left of the hotbar, directly to the RIGHT of the Miner's Magnet node.
 * The node switches between inactive (52, 128) and active (52, 154) states based on
 * whether the {@code MINING_LANTERN_ACTIVE} effect is present on the player.
 *
 * The [key] binding label and icon switch styling when the ability is active.
 * The icon is rendered from an item stack.
 */
@Mod.EventBusSubscriber(modid = "pzc", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MiningLanternHudOverlay {

    /**
     * Shared advancement sheet; u=52 with v=128 or 154 gives the inactive or active frame.
     */
    private static final ResourceLocation WIDGETS_LOCATION =
            new ResourceLocation("minecraft", "textures/gui/advancements/widgets.png");

    /** Node size in pixels on screen. */
    private static final int NODE_SIZE = 26;

    /** Item rendered as the node's icon. */
    private static final ItemStack ICON = new ItemStack(Items.f_42778_);

    private MiningLanternHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Drawing only after the hotbar overlay avoids drawing the node once per overlay each
        // frame.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // No local player while loading or on the title screen.
        if (minecraft.f_91074_ == null) return;
        // Honours the hidden-HUD option so the node hides along with the vanilla HUD.
        if (minecraft.f_91066_.f_92062_) return;

        // Before data arrives, the star check would report no stars.
        if (!ClientProgressionData.hasReceivedData()) return;
        if (!ClientProgressionData.hasStar(SkillType.MINING, 1)) return;

        // Only show when player has at least one mining-unlocked tier.
        // OreScanner requires 4 stars, Miner's Magnet requires 3; this node requires 1+.
        int screenW = event.getWindow().m_85445_();
        int screenH = event.getWindow().m_85446_();

        // First node left of the hotbar, closest to it; Miner's Magnet sits 28 px further left.
        int x = screenW / 2 - 98 - NODE_SIZE - 28;
        // Make room for the offhand slot, which is drawn left of the hotbar for right-handed players.
        if (minecraft.f_91074_.m_5737_() == HumanoidArm.RIGHT
                && !minecraft.f_91074_.m_21206_().m_41619_()) {
            // Must match the 29 px shift in the other left nodes so the three keep their spacing.
            x -= 29;
        }
        // 24 px above the bottom, the same row used by every ability node.
        int y = screenH - 24;

        GuiGraphics guiGraphics = event.getGuiGraphics();

        boolean lanternActive = minecraft.f_91074_.m_21023_(ModMobEffects.MINING_LANTERN_ACTIVE.get());
        int vOffset = lanternActive ? 154 : 128;

        // Draw the base widget frame (same as MinerMagnetHudOverlay uses)
        guiGraphics.m_280218_(WIDGETS_LOCATION, x, y, 52, vOffset, NODE_SIZE, NODE_SIZE);

        // Draw [key] label centred at the top of the node (same style as MinerMagnetHudOverlay)
        String keyText = "[" + ModKeyMappings.MINING_LANTERN_KEY.m_90863_().getString().toUpperCase() + "]";

        float fontScale = 0.65f;
        float tw = minecraft.f_91062_.m_92895_(keyText) * fontScale;
        // Centres the label horizontally inside the 26 px node after scaling.
        float tx = x + (NODE_SIZE - tw) / 2.0f;
        float ty = y + 2.0f;

        var pose = guiGraphics.m_280168_();
        pose.m_85836_();
        // z = 200 keeps the label above the frame.
        pose.m_252880_(tx, ty, 200.0f);
        pose.m_85841_(fontScale, fontScale, 1.0f);

        int textColor = lanternActive ? 0xAAAAAA : 0xFFFFFF;
        guiGraphics.m_280056_(minecraft.f_91062_, keyText, 0, 0, textColor, true);
        // Pops the matrix pushed above, so the scale does not spill into later draws.
        pose.m_85849_();

        // Draw item icon centered in the frame
        RenderSystem.enableBlend();
        if (lanternActive) {
            RenderSystem.setShaderColor(0.6f, 0.6f, 0.6f, 0.7f);
        }
        // Item rendering may ignore the shader colour set above, so the dim tint might not show on
        // this icon.
        guiGraphics.m_280480_(ICON, x + 5, y + 8);
        // Shader colour is global and must be reset before other HUD code draws.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }
}
