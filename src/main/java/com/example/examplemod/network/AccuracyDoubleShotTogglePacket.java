package com.example.examplemod.network;

import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModMobEffects;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server toggle of the Accuracy double shot (3 stars): readies it, or stands it down
 * again. Nothing happens while the double shot is on cooldown.
 */
public class AccuracyDoubleShotTogglePacket {
    /**
     * The packet carries no fields; its arrival is the whole request.
     */
    public static void encode(AccuracyDoubleShotTogglePacket msg, FriendlyByteBuf buf) {
    }

    public static AccuracyDoubleShotTogglePacket decode(FriendlyByteBuf buf) {
        return new AccuracyDoubleShotTogglePacket();
    }

    public static void handle(AccuracyDoubleShotTogglePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        // The cooldown effect blocks the toggle only while it is on the player; standing the shot
        // down is refused then too.
        ServerRequests.toggle(ctxSupplier, SkillType.ACCURACY, 3, ModMobEffects.ACCURACY_DOUBLE_SHOT_READY, ModMobEffects.ACCURACY_DOUBLE_SHOT_COOLDOWN);
    }
}
