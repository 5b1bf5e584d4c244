package com.example.examplemod.progression.client;

import com.example.examplemod.client.ModKeyMappings;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.network.VitalityShoutRequestPacket;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModMobEffects;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Detects the Vitality Shout key press on the client and sends a
 * {@link VitalityShoutRequestPacket} to the server.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class VitalityShoutKeyHandler {

    private VitalityShoutKeyHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, on the END phase only.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft minecraft = Minecraft.m_91087_();
        // With no player there is nobody to send the shout for.
        if (minecraft.f_91074_ == null) return;
        // Ignore the key while a screen is open
        if (minecraft.f_91080_ != null) return;

        // Drains every queued click; each that passes the gate sends a request, and the server
        // still decides.
        while (ModKeyMappings.SHOUT_KEY.m_90859_()) {
            // Client-side gate: only fire if data received, at least 4 stars in VIT, and not already on cooldown
            if (!ClientProgressionData.hasReceivedData()) return;
            int shoutPoints = ClientProgressionData.getPoints(SkillType.VITALITY);
            // Must match the threshold in VitalityShoutHudOverlay.
            int star4Required = 12_000 * 4;
            if (shoutPoints < star4Required) return;
            if (minecraft.f_91074_.m_21023_(ModMobEffects.VITALITY_SHOUT_COOLDOWN.get())) return;

            PacketHandler.CHANNEL.sendToServer(new VitalityShoutRequestPacket());
        }
    }
}
