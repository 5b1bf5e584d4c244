// Stand-in for Minecraft 1.20.1's Pose (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

public enum Pose {
    STANDING,
    EMERGING,
    DIGGING
}
