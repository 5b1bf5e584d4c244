// Stand-in for Minecraft 1.20.1's MobSpawnType (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    TRIGGERED,
    EVENT,
    MOB_SUMMONED
}
