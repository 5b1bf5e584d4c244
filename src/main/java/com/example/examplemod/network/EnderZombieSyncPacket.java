/*
 * Mirrors a per-entity boolean from server to client. Each packet carries an entity UUID and a
 * flag. The client-bound handler adds the UUID to, or removes it from, a static set that other
 * client code can query. Packets handled in the server-bound direction change nothing.
 */
package com.example.examplemod.network;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Синхронизация признака "эта сущность — эндер-зомби" на клиент.
 */
public class EnderZombieSyncPacket {
    /**
     * The UUID is encoded before the flag, and decode reads them back in the same order.
     */
    private final UUID entityUuid;
    private final boolean ender;

    // Client-side mirror (only updated for packets sent to the client).
    public static final Set<UUID> CLIENT_ENDER_ZOMBIES = ConcurrentHashMap.newKeySet();

    public EnderZombieSyncPacket(UUID entityUuid, boolean ender) {
        this.entityUuid = entityUuid;
        this.ender = ender;
    }

    public static void encode(EnderZombieSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.entityUuid);
        buf.writeBoolean(msg.ender);
    }

    public static EnderZombieSyncPacket decode(FriendlyByteBuf buf) {
        return new EnderZombieSyncPacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(EnderZombieSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Only client-bound packets touch the set.
            if (ctx.get().getDirection() != NetworkDirection.PLAY_TO_CLIENT) return;
            // Adding a UUID already present or removing one that is absent leaves the set
            // unchanged, so repeated packets have no further effect.
            if (msg.ender) CLIENT_ENDER_ZOMBIES.add(msg.entityUuid);
            else CLIENT_ENDER_ZOMBIES.remove(msg.entityUuid);
        });
        ctx.get().setPacketHandled(true);
    }
}
