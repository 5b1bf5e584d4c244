// Stand-in for Minecraft 1.20.1's ChunkGenerator (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.chunk;

public abstract class ChunkGenerator {
}
