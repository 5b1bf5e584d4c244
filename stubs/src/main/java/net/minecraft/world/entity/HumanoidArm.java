// Stand-in for Minecraft 1.20.1's HumanoidArm (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT
}
