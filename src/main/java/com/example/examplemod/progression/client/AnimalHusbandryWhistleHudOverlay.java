/*
 * Draws a key-labelled node with an item icon to the left of the hotbar after the vanilla hotbar
 * overlay renders. It shows only once synced Animal Husbandry points reach the first-star
 * threshold of 12,000 and the player lacks the whistle cooldown effect. The label shows the
 * current binding of WHISTLE_KEY, and the slot moves further left when the offhand check passes.
 */
package com.example.examplemod.progression.client;

import com.example.examplemod.client.ModKeyMappings;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModMobEffects;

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

@Mod.EventBusSubscriber(modid = "pzc", value = Dist.CLIENT)
public final class AnimalHusbandryWhistleHudOverlay {
    private static final ResourceLocation WIDGETS_LOCATION = new ResourceLocation("minecraft",
            "textures/gui/advancements/widgets.png");
    private static final int NODE_SIZE = 26;
    /**
     * Built once and reused on every frame as the node icon.
     */
    private static final ItemStack ICON = new ItemStack(Items.f_42655_);

    private AnimalHusbandryWhistleHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Only the hotbar's Post event is used, so the node is drawn once per frame on top of the
        // hotbar.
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
        int points = ClientProgressionData.getPoints(SkillType.ANIMAL_HUSBANDRY);
        int pointsPerStar = 12_000;
        // One star is 12,000 points; at 11,999 the node stays hidden.
        int star1Required = pointsPerStar;
        if (points < star1Required) {
            return;
        }
        if (mc.f_91074_.m_21023_(ModMobEffects.ANIMAL_HUSBANDRY_WHISTLE_COOLDOWN.get())) {
            return;
        }

        int screenW = event.getWindow().m_85445_();
        int screenH = event.getWindow().m_85446_();
        // Node slot left of the hotbar
        int x = screenW / 2 - 98 - NODE_SIZE;
        // With a right main arm the offhand slot sits left of the hotbar; move past it when it is shown
        if (mc.f_91074_.m_5737_() == net.minecraft.world.entity.HumanoidArm.RIGHT && !mc.f_91074_.m_21206_().m_41619_()) {
            // Worked case with screenW 320: the base x is 160 - 98 - 26 = 36, and this shift makes
            // it 7.
            x -= 29;
        }
        int y = screenH - 24;

        GuiGraphics g = event.getGuiGraphics();
        // Unlike the Accuracy node, the frame always uses texture row 128 and the label always
        // stays white.
        g.m_280218_(WIDGETS_LOCATION, x, y, 52, 128, NODE_SIZE, NODE_SIZE);

        String keyText = "[" + ModKeyMappings.WHISTLE_KEY.m_90863_().getString().toUpperCase() + "]";
        float fontScale = 0.65F;
        float textWidth = mc.f_91062_.m_92895_(keyText) * fontScale;
        // Centres the label, scaled by 0.65, over the 26-pixel node.
        float textX = x + (NODE_SIZE - textWidth) / 2F;
        float textY = y + 2F;
        var pose = g.m_280168_(); pose.m_85836_();
        pose.m_252880_(textX, textY, 200.0F);
        pose.m_85841_(fontScale, fontScale, 1.0F);
        g.m_280056_(mc.f_91062_, keyText, 0, 0, 0xFFFFFF, true);
        pose.m_85849_();

        // The item icon goes inside the frame at the same 5, 8 offset the other nodes use for
        // their 16-pixel icons.
        g.m_280480_(ICON, x + 5, y + 8);
    }
}
