package com.example.examplemod.network;

import com.example.examplemod.progression.DoubleJumpHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request for a double jump, with the movement keys held (forward and strafe,
 * each -1..1); the server checks the star, the ground and the once-per-airtime rule.
 */
public class DoubleJumpRequestPacket {
    private final float forward;
    private final float strafe;

    public DoubleJumpRequestPacket(float forward, float strafe) {
        this.forward = forward;
        this.strafe = strafe;
    }

    public static void encode(DoubleJumpRequestPacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.forward);
        buf.writeFloat(msg.strafe);
    }

    public static DoubleJumpRequestPacket decode(FriendlyByteBuf buf) {
        return new DoubleJumpRequestPacket(buf.readFloat(), buf.readFloat());
    }

    public static void handle(DoubleJumpRequestPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        if (ctx.getDirection() != NetworkDirection.PLAY_TO_SERVER) {
            ctx.setPacketHandled(true);
            return;
        }
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp != null) {
                DoubleJumpHandler.tryDoubleJump(sp, msg.forward, msg.strafe);
            }
        });
        ctx.setPacketHandled(true);
    }
}
