/*
 * Carries an empty request from client to server. The handler passes the sending player to
 * AnimalHusbandryWhistleHandler.tryWhistle through ServerRequests.run, which acts only on packets
 * travelling to the server.
 */
package com.example.examplemod.network;

import com.example.examplemod.progression.AnimalHusbandryWhistleHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request for the Animal Husbandry whistle; the server checks the star and the cooldown.
 */
public class AnimalHusbandryWhistleRequestPacket {
    /**
     * Nothing is written because the request has no fields, and decode reads nothing back.
     */
    public static void encode(AnimalHusbandryWhistleRequestPacket msg, FriendlyByteBuf buf) {
    }

    public static AnimalHusbandryWhistleRequestPacket decode(FriendlyByteBuf buf) {
        return new AnimalHusbandryWhistleRequestPacket();
    }

    public static void handle(AnimalHusbandryWhistleRequestPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        ServerRequests.run(ctxSupplier, AnimalHusbandryWhistleHandler::tryWhistle);
    }
}
