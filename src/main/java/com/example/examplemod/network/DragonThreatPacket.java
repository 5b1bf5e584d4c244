/*
 * Empty server-bound debug request. A sender who passes a check with argument 2 and already has at
 * least 100 threat gets zero added. Otherwise the sender is raised exactly to the next stage
 * threshold. In both cases the resulting total is reported in gray chat text.
 */
package com.example.examplemod.network;

import com.example.examplemod.threat.ThreatManager;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class DragonThreatPacket {
    
    /**
     * The packet has no fields, so nothing is written and decode just returns a fresh instance.
     */
    public static void encode(DragonThreatPacket msg, FriendlyByteBuf buf) {}

    public static DragonThreatPacket decode(FriendlyByteBuf buf) {
        return new DragonThreatPacket();
    }

    public static void handle(DragonThreatPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Here the direction check runs inside the queued task, so a client-bound copy is
            // still queued but does nothing.
            if (ctx.get().getDirection() == NetworkDirection.PLAY_TO_SERVER) {
                ServerPlayer player = ctx.get().getSender();
                if (player != null && player.m_20310_(2)) {
                    // Debug tool:
                    // at 100+ threat send the reset message, otherwise jump to the next stage threshold.
                    if (ThreatManager.getPlayerThreat(player) >= 100.0) {
                        double total = ThreatManager.addDebugThreat(player, 0.0);
                        // The %.0f format rounds the total to a whole number, so 49.6 is shown as
                        // 50.
                        player.m_213846_(Component.m_237110_("message.pzc.dragon.threat_reset",
                                String.format("%.0f", total)).m_130940_(ChatFormatting.GRAY));
                    } else {
                        double currentThreat = ThreatManager.getPlayerThreat(player);
                        double next = ThreatManager.nextStageThreshold(currentThreat);

                        // The amount added is the gap to the threshold. For example, threat 30
                        // with a next threshold of 50 adds 20, landing exactly on it.
                        double total = ThreatManager.addDebugThreat(player, next - currentThreat);
                        player.m_213846_(Component.m_237110_("message.pzc.dragon.threat_plus",
                                String.format("%.0f", total)).m_130940_(ChatFormatting.GRAY));
                    }
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
