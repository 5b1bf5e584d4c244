// Stand-in for Minecraft 1.20.1's PowerableMob (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

/** A mob that can be powered up (drawn with an energy swirl). */
public interface PowerableMob {
    boolean isPowered();
}
