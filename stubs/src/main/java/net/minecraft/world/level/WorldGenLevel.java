// Stand-in for Minecraft 1.20.1's WorldGenLevel (the game can't be had here): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkAccess;

public interface WorldGenLevel extends LevelAccessor {
    /** getLevel: the level being generated. */
    ServerLevel m_6018_();

    /** getChunk: the chunk holding the position. */
    ChunkAccess m_46865_(BlockPos pos);
}
