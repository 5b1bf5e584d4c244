/*
 * Tracks on the client which entity UUIDs the server has flagged. A true flag adds the UUID to a
 * static concurrent set, and a false flag removes it.
 */
package com.example.examplemod.network;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class LichSyncPacket {

    /**
     * Entries are removed only by a packet carrying false, since nothing here clears the set.
     */
    public static final Set<UUID> CLIENT_LICHES = ConcurrentHashMap.newKeySet();

    private final UUID entityUuid;
    private final boolean lich;

    public LichSyncPacket(UUID entityUuid, boolean lich) {
        this.entityUuid = entityUuid;
        this.lich = lich;
    }

    public static void encode(LichSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.entityUuid);
        buf.writeBoolean(msg.lich);
    }

    public static LichSyncPacket decode(FriendlyByteBuf buf) {
        return new LichSyncPacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(LichSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Only client-bound packets change the set.
            if (ctx.get().getDirection() != NetworkDirection.PLAY_TO_CLIENT) return;

            // Repeated adds or removes of the same UUID have no further effect.
            if (msg.lich) CLIENT_LICHES.add(msg.entityUuid);
            else CLIENT_LICHES.remove(msg.entityUuid);
        });
        ctx.get().setPacketHandled(true);
    }
}
