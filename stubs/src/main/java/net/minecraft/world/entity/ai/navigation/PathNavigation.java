// Stand-in for Minecraft 1.20.1's PathNavigation (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Where a mob was sent and how fast; nothing walks there (no pathfinding here). */
public class PathNavigation {
    private Vec3 target;
    private Entity targetEntity;
    private double speed;

    /** moveTo a position. */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.targetEntity = null;
        this.speed = speed;
        // Always true; the game returns false when no path is found.
        return true;
    }

    /** moveTo an entity (its position now). */
    public boolean m_5624_(Entity entity, double speed) {
        m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
        this.targetEntity = entity;
        return true;
    }

    /** stop */
    public void m_26573_() {
        target = null;
        targetEntity = null;
        speed = 0.0;
    }

    /** isDone: not sent anywhere. */
    public boolean m_26571_() {
        return target == null;
    }

    public Vec3 getTarget() {
        return target;
    }

    public Entity getTargetEntity() {
        return targetEntity;
    }

    public double getSpeed() {
        return speed;
    }
}
