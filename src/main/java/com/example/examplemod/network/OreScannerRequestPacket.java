package com.example.examplemod.network;

import com.example.examplemod.progression.OreScannerHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request to start the Ore Scanner; the server checks the star, the active phase and the cooldown.
 */
public class OreScannerRequestPacket {
    public static void encode(OreScannerRequestPacket msg, FriendlyByteBuf buf) {
    }

    /**
     * No payload; the star, phase and cooldown are all checked on the server.
     */
    public static OreScannerRequestPacket decode(FriendlyByteBuf buf) {
        return new OreScannerRequestPacket();
    }

    public static void handle(OreScannerRequestPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        ServerRequests.run(ctxSupplier, OreScannerHandler::activateScanner);
    }
}
