// Stand-in for Minecraft 1.20.1's ChunkPos (the game can't be had here): only what the mod calls.
package net.minecraft.world.level;

/** A 16x16 column of blocks, by chunk coordinates. */
public class ChunkPos {
    /** asLong: x in the low 32 bits, z in the high. */
    public static long m_45589_(int x, int z) {
        return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32;
    }
}
