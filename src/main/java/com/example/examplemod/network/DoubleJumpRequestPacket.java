package com.example.examplemod.network;

import com.example.examplemod.progression.DoubleJumpHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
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

    /**
     * Forward is written before strafe, and decode reads them in that order.
     */
    public static void encode(DoubleJumpRequestPacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.forward);
        buf.writeFloat(msg.strafe);
    }

    public static DoubleJumpRequestPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first float read becomes forward,
        // matching encode.
        return new DoubleJumpRequestPacket(buf.readFloat(), buf.readFloat());
    }

    public static void handle(DoubleJumpRequestPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        // The floats are passed on as sent; the -1..1 range is not enforced here.
        ServerRequests.run(ctxSupplier, sp -> DoubleJumpHandler.tryDoubleJump(sp, msg.forward, msg.strafe));
    }
}
