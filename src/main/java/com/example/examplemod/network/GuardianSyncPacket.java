/*
 * Keeps a client-side set of entity UUIDs flagged by the server. Each packet either adds its UUID,
 * when the flag is true, or removes it, and only when handled in the client-bound direction.
 */
package com.example.examplemod.network;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class GuardianSyncPacket {

    /**
     * Nothing in this class ever clears the set, so an entry stays until a packet with a false
     * flag arrives for that UUID.
     */
    public static final Set<UUID> CLIENT_ZOMBIE_GUARDIANS = ConcurrentHashMap.newKeySet();

    private final UUID entityUuid;
    private final boolean zombieGuardian;

    public GuardianSyncPacket(UUID entityUuid, boolean zombieGuardian) {
        this.entityUuid = entityUuid;
        this.zombieGuardian = zombieGuardian;
    }

    /**
     * UUID first, then flag; this order must match decode.
     */
    public static void encode(GuardianSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.entityUuid);
        buf.writeBoolean(msg.zombieGuardian);
    }

    public static GuardianSyncPacket decode(FriendlyByteBuf buf) {
        return new GuardianSyncPacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(GuardianSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Server-bound copies are ignored, so only the client's set ever changes.
            if (ctx.get().getDirection() != NetworkDirection.PLAY_TO_CLIENT) return;

            // True adds and false removes; sending the same state twice leaves the set as it was.
            if (msg.zombieGuardian) {
                CLIENT_ZOMBIE_GUARDIANS.add(msg.entityUuid);
            } else {
                CLIENT_ZOMBIE_GUARDIANS.remove(msg.entityUuid);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
