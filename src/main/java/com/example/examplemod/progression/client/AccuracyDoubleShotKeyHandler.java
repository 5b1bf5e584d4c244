/*
 * Sends a toggle request to the server for each DOUBLE_SHOT_KEY press reported at the end of a
 * client tick. It uses the same gates as the HUD node: synced data, at least 36,000 Accuracy
 * points and no double-shot cooldown effect.
 */
package com.example.examplemod.progression.client;

import com.example.examplemod.client.ModKeyMappings;
import com.example.examplemod.network.AccuracyDoubleShotTogglePacket;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModMobEffects;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pzc", value = Dist.CLIENT)
public final class AccuracyDoubleShotKeyHandler {
    private AccuracyDoubleShotKeyHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        // No request is made while f_91080_ is set.
        if (mc.f_91080_ != null) {
            return;
        }
        // Each loop pass handles one report from m_90859_. Any failed gate returns at once, ending
        // the loop for this tick.
        while (ModKeyMappings.DOUBLE_SHOT_KEY.m_90859_()) {
            if (!ClientProgressionData.hasReceivedData()) {
                return;
            }
            int points = ClientProgressionData.getPoints(SkillType.ACCURACY);
            int pointsPerStar = 12_000;
            int star3Required = pointsPerStar * 3;
            if (points < star3Required) {
                return;
            }
            if (mc.f_91074_.m_21023_(ModMobEffects.ACCURACY_DOUBLE_SHOT_COOLDOWN.get())) {
                return;
            }
            PacketHandler.CHANNEL.sendToServer(new AccuracyDoubleShotTogglePacket());
        }
    }
}
