/*
 * Sends a whistle request to the server for each WHISTLE_KEY press reported at the end of a client
 * tick, once progression data has arrived and Animal Husbandry points reach 12,000. Unlike the HUD
 * node, it does not check the whistle cooldown effect before sending.
 */
package com.example.examplemod.progression.client;

import com.example.examplemod.client.ModKeyMappings;
import com.example.examplemod.network.AnimalHusbandryWhistleRequestPacket;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.progression.SkillType;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pzc", value = Dist.CLIENT)
public final class AnimalHusbandryWhistleKeyHandler {
    private AnimalHusbandryWhistleKeyHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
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
        // Sends one request per pass; a failed gate returns and ends the loop for this tick.
        while (ModKeyMappings.WHISTLE_KEY.m_90859_()) {
            if (!ClientProgressionData.hasReceivedData()) {
                return;
            }
            int points = ClientProgressionData.getPoints(SkillType.ANIMAL_HUSBANDRY);
            int star1Required = 12_000;
            if (points < star1Required) {
                return;
            }
            PacketHandler.CHANNEL.sendToServer(new AnimalHusbandryWhistleRequestPacket());
        }
    }
}
