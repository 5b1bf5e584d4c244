/*
 * Sends an entity UUID and a float scale from server to client. On the client, scales above 1.0
 * are stored in a shared concurrent map keyed by UUID, and any other scale removes the entry, so
 * the map answers which entities currently carry a larger scale.
 */
package com.example.examplemod.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class ScaleSyncPacket {
    private final UUID entityUuid;
    private final float scale;

    // Client-side map: UUID -> scale for any entity we know to be scaled
    public static final Map<UUID, Float> CLIENT_SCALE_MAP = new ConcurrentHashMap<>();

    public ScaleSyncPacket(UUID entityUuid, float scale) {
        this.entityUuid = entityUuid;
        this.scale = scale;
    }

    /**
     * UUID first, then the float; decode reads them back in this same order.
     */
    public static void encode(ScaleSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.entityUuid);
        buf.writeFloat(msg.scale);
    }

    public static ScaleSyncPacket decode(FriendlyByteBuf buf) {
        return new ScaleSyncPacket(buf.m_130259_(), buf.readFloat());
    }

    public static void handle(ScaleSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
                // A scale of exactly 1.0 or below, e.g. 0.5, removes the entry instead of storing
                // it, so the map never holds a value of 1.0 or less.
                if (msg.scale > 1.0f) {
                    CLIENT_SCALE_MAP.put(msg.entityUuid, msg.scale);
                } else {
                    CLIENT_SCALE_MAP.remove(msg.entityUuid);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
