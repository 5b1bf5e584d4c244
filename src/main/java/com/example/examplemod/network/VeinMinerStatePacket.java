/*
 * A client-to-server toggle carrying one boolean. The handler writes it into the sending player's
 * persistent data under VEIN_MINER_ACTIVE_TAG, where server code can look it up by that key.
 */
package com.example.examplemod.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class VeinMinerStatePacket {
    /**
     * Stored under this exact key, so renaming it leaves flags already saved under the old name
     * unread.
     */
    public static final String VEIN_MINER_ACTIVE_TAG = "pzc_vein_miner_active";
    private final boolean active;

    public VeinMinerStatePacket(boolean active) {
        this.active = active;
    }

    public static void encode(VeinMinerStatePacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
    }

    public static VeinMinerStatePacket decode(FriendlyByteBuf buf) {
        return new VeinMinerStatePacket(buf.readBoolean());
    }

    public static void handle(VeinMinerStatePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // There is no direction check; a null sender, as on client-bound delivery, just skips the
        // write.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player != null) {
                player.getPersistentData().m_128379_(VEIN_MINER_ACTIVE_TAG, msg.active);
            }
        });
        ctx.setPacketHandled(true);
    }
}
