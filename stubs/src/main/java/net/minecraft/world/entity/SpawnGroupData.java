// Stand-in for Minecraft 1.20.1's SpawnGroupData (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

/** Data shared by a group of mobs spawned together. */
public interface SpawnGroupData {
}
