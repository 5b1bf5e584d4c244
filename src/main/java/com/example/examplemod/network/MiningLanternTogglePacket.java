/*
 * Carries an empty message. On the server, ServerRequests.toggle flips the MINING_LANTERN_ACTIVE
 * effect for a player who has Mining star 1.
 */
package com.example.examplemod.network;

import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModMobEffects;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server toggle of the mining lantern (Mining, 1 star).
 */
public class MiningLanternTogglePacket {
    public static void encode(MiningLanternTogglePacket msg, FriendlyByteBuf buf) {
    }

    public static MiningLanternTogglePacket decode(FriendlyByteBuf buf) {
        return new MiningLanternTogglePacket();
    }

    public static void handle(MiningLanternTogglePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        // Passing null as the blocking effect lets the toggle go through at any time, with no
        // cooldown check.
        ServerRequests.toggle(ctxSupplier, SkillType.MINING, 1, ModMobEffects.MINING_LANTERN_ACTIVE, null);
    }
}
