/*
 * A server-to-client flag for one entity UUID, kept on the client in the shared concurrent set
 * CLIENT_ZOMBIE_PHANTOMS: true adds the UUID and false removes it. The wire format is the UUID
 * followed by one boolean, and decode reads them back in that order.
 */
package com.example.examplemod.network;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class ZombiePhantomSyncPacket {
    private final UUID entityUuid;
    private final boolean phantom;

    /**
     * Adding a UUID already present or removing one that is absent leaves the set unchanged, so
     * repeated packets with the same flag change nothing.
     */
    public static final Set<UUID> CLIENT_ZOMBIE_PHANTOMS = ConcurrentHashMap.newKeySet();

    public ZombiePhantomSyncPacket(UUID entityUuid, boolean phantom) {
        this.entityUuid = entityUuid;
        this.phantom = phantom;
    }

    public static void encode(ZombiePhantomSyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.entityUuid);
        buf.writeBoolean(packet.phantom);
    }

    public static ZombiePhantomSyncPacket decode(FriendlyByteBuf buf) {
        return new ZombiePhantomSyncPacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(ZombiePhantomSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Acts only on client-bound delivery; a copy received on the server does nothing.
            if(ctx.get().getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
                if(packet.phantom) {
                    CLIENT_ZOMBIE_PHANTOMS.add(packet.entityUuid);
                } else {
                    CLIENT_ZOMBIE_PHANTOMS.remove(packet.entityUuid);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
