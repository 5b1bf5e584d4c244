// Stand-in for Minecraft 1.20.1's ChunkAccess (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** A chunk of a level; the stand-in keeps blocks per level, so a chunk hands on to its level. */
public class ChunkAccess {
    private final Level level;

    public ChunkAccess(Level level) {
        this.level = level;
    }

    /** setBlockEntityNbt: data (with x, y, z and id) for the block entity at that position. */
    public void m_5604_(CompoundTag tag) {
        // The tag goes straight to the level here. The game keeps it pending in the chunk.
        level.setBlockEntityData(new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z")), tag);
    }
}
