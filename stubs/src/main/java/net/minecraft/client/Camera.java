// Stand-in for Minecraft 1.20.1's Camera (the game can't be had here): only what the mod calls.
package net.minecraft.client;

import org.joml.Vector3f;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The view: at the local player's eyes, turned as the player looks. */
public class Camera {
    private final Minecraft minecraft;

    public Camera(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private Entity entity() {
        return minecraft.f_91074_;
    }

    /** getPosition */
    public Vec3 m_90583_() {
        Entity e = entity();
        // Eyes are at 0.85 of the height here, 1.53 for a standing player, where the game gives
        // 1.62.
        return e == null ? Vec3.f_82478_ : new Vec3(e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.85, e.m_20189_());
    }

    /** getLookVector: yaw 0 looks toward +Z */
    public Vector3f m_253058_() {
        float yaw = yaw(), pitch = pitch();
        return new Vector3f((float) (-Math.sin(yaw) * Math.cos(pitch)), (float) -Math.sin(pitch),
                (float) (Math.cos(yaw) * Math.cos(pitch)));
    }

    /** getUpVector */
    public Vector3f m_253028_() {
        float yaw = yaw(), pitch = pitch();
        return new Vector3f((float) (-Math.sin(yaw) * Math.sin(pitch)), (float) Math.cos(pitch),
                (float) (Math.cos(yaw) * Math.sin(pitch)));
    }

    /** getLeftVector */
    public Vector3f m_252775_() {
        float yaw = yaw();
        return new Vector3f((float) Math.cos(yaw), 0.0F, (float) Math.sin(yaw));
    }

    private float yaw() {
        return entity() == null ? 0.0F : (float) Math.toRadians(entity().m_146908_());
    }

    private float pitch() {
        return entity() == null ? 0.0F : (float) Math.toRadians(entity().getXRot());
    }
}
