package com.example.examplemod.network;

import com.example.examplemod.progression.AnimalHusbandryWhistleHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request for the Animal Husbandry whistle; the server checks the star and the cooldown.
 */
public class AnimalHusbandryWhistleRequestPacket {
    public static void encode(AnimalHusbandryWhistleRequestPacket msg, FriendlyByteBuf buf) {
    }

    public static AnimalHusbandryWhistleRequestPacket decode(FriendlyByteBuf buf) {
        return new AnimalHusbandryWhistleRequestPacket();
    }

    public static void handle(AnimalHusbandryWhistleRequestPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        if (ctx.getDirection() != NetworkDirection.PLAY_TO_SERVER) {
            ctx.setPacketHandled(true);
            return;
        }
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp != null) {
                AnimalHusbandryWhistleHandler.tryWhistle(sp);
            }
        });
        ctx.setPacketHandled(true);
    }
}
