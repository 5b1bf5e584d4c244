// Stand-in for Minecraft 1.20.1's ClientboundSetEntityMotionPacket (the game can't be had here): only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Tells the client an entity's motion as the server set it: the entity's id and its motion vector. */
public class ClientboundSetEntityMotionPacket implements net.minecraft.network.protocol.Packet {
    public final int entityId;
    public final Vec3 motion;

    public ClientboundSetEntityMotionPacket(Entity entity) {
        this.entityId = entity.getId();
        // Kept unclamped here; the game caps each axis at 3.9.
        this.motion = entity.m_20184_();
    }
}
