/*
 * Carries an empty message. On the server, ServerRequests.toggle turns the MINER_MAGNET_ACTIVE
 * effect on or off for a player who has Mining star 3.
 */
package com.example.examplemod.network;

import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModMobEffects;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server toggle of the miner magnet (Mining, 3 stars).
 */
public class MinerMagnetTogglePacket {
    public static void encode(MinerMagnetTogglePacket msg, FriendlyByteBuf buf) {
    }

    public static MinerMagnetTogglePacket decode(FriendlyByteBuf buf) {
        return new MinerMagnetTogglePacket();
    }

    public static void handle(MinerMagnetTogglePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        // Because the blocking effect is null, no cooldown effect can refuse this toggle.
        ServerRequests.toggle(ctxSupplier, SkillType.MINING, 3, ModMobEffects.MINER_MAGNET_ACTIVE, null);
    }
}
