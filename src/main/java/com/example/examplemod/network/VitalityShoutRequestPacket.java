/*
 * Carries an empty request. ServerRequests.run passes the player who sent it to
 * VitalityShoutHandler.tryShout on the server thread, and packets going the other way do nothing.
 */
package com.example.examplemod.network;

import com.example.examplemod.progression.VitalityShoutHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request for the Vitality Shout; the server checks the star and the cooldown.
 */
public class VitalityShoutRequestPacket {
    /**
     * The request has no fields, so nothing is written or read.
     */
    public static void encode(VitalityShoutRequestPacket msg, FriendlyByteBuf buf) {
    }

    public static VitalityShoutRequestPacket decode(FriendlyByteBuf buf) {
        return new VitalityShoutRequestPacket();
    }

    public static void handle(VitalityShoutRequestPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        ServerRequests.run(ctxSupplier, VitalityShoutHandler::tryShout);
    }
}
