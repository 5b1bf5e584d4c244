// Stand-in for Minecraft 1.20.1's Explosion (the game can't be had here): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

/** A blast: where, how big, who set it off, and the blocks it is to break. */
public class Explosion {
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final List<Entity> hitEntities = new ArrayList<>();

    public Explosion(Entity source, double x, double y, double z, float radius) {
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    /** Forge's getExploder: the entity that set it off, or null. */
    public Entity getExploder() {
        return source;
    }

    public List<BlockPos> getToBlow() {
        return toBlow;
    }

    /** The entities the blast reached, once it went off. */
    public List<Entity> getHitEntities() {
        return hitEntities;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    public float radius() {
        return radius;
    }
}
