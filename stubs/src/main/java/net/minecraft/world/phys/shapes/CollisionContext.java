// Stand-in for Minecraft 1.20.1's CollisionContext (the game can't be had here): only what the mod calls.
package net.minecraft.world.phys.shapes;

/** Who asks for a shape; nothing here depends on it. */
public interface CollisionContext {
    static CollisionContext empty() {
        return new CollisionContext() {
        };
    }
}
