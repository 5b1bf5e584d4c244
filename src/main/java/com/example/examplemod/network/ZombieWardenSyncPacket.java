/*
 * Follows the same pattern as the phantom sync: the server sends an entity UUID and a boolean, and
 * the client adds the UUID to CLIENT_ZOMBIE_WARDENS when the flag is true and removes it when the
 * flag is false.
 */
package com.example.examplemod.network;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class ZombieWardenSyncPacket {
    /**
     * Membership is the only state kept: there is no count, so a single false packet removes an
     * entity no matter how many true packets came before it.
     */
    public static final Set<UUID> CLIENT_ZOMBIE_WARDENS = ConcurrentHashMap.newKeySet();

    private final UUID entityUuid;
    private final boolean zombieWarden;

    public ZombieWardenSyncPacket(UUID entityUuid, boolean zombieWarden) {
        this.entityUuid = entityUuid;
        this.zombieWarden = zombieWarden;
    }

    /**
     * UUID first, then the flag; decode must read them in this same order.
     */
    public static void encode(ZombieWardenSyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.entityUuid);
        buf.writeBoolean(packet.zombieWarden);
    }

    public static ZombieWardenSyncPacket decode(FriendlyByteBuf buf) {
        return new ZombieWardenSyncPacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(ZombieWardenSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Server-bound copies are ignored, so only server-sent packets change the client set.
            if (ctx.get().getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
                if (packet.zombieWarden) {
                    CLIENT_ZOMBIE_WARDENS.add(packet.entityUuid);
                } else {
                    CLIENT_ZOMBIE_WARDENS.remove(packet.entityUuid);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
