// Stand-in for Minecraft 1.20.1's HitResult (the game can't be had here): only what the mod calls.
package net.minecraft.world.phys;

/** Where a trace ended. */
public abstract class HitResult {
    private final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    /** getType */
    public abstract Type m_6662_();

    public Vec3 getLocation() {
        return location;
    }

    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
