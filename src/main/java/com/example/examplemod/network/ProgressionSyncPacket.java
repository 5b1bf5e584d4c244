/*
 * Sends an int array from server to client as its length followed by each value. Decode rebuilds
 * the array, and the handler passes it to ClientProgressionData.accept on the client's main
 * thread.
 */
package com.example.examplemod.network;

import com.example.examplemod.progression.client.ClientProgressionData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client snapshot of the player's skill points, indexed by SkillType ordinal.
 */
public class ProgressionSyncPacket {
    private final int[] points;

    public ProgressionSyncPacket(int[] points) {
        this.points = points;
    }

    public static void encode(ProgressionSyncPacket msg, FriendlyByteBuf buf) {
        // The length goes first so decode can size the array before reading the values; an array
        // of 3 is written as 3 followed by three ints.
        buf.writeInt(msg.points.length);
        for (int value : msg.points) {
            buf.writeInt(value);
        }
    }

    public static ProgressionSyncPacket decode(FriendlyByteBuf buf) {
        int[] points = new int[buf.readInt()];
        for (int i = 0; i < points.length; i++) {
            points[i] = buf.readInt();
        }
        return new ProgressionSyncPacket(points);
    }

    public static void handle(ProgressionSyncPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // ClientProgressionData ignores an array of the wrong length.
            if (ctx.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
                // DistExecutor makes sure the client-only class is touched only on the client
                // side.
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientProgressionData.accept(msg.points));
            }
        });
        // The packet is marked handled whatever its direction, but only a server-to-client packet
        // reaches ClientProgressionData.
        ctx.setPacketHandled(true);
    }
}
