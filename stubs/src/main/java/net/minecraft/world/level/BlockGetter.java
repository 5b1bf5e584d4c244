// Stand-in for Minecraft 1.20.1's BlockGetter (the game can't be had here): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** What can be asked for blocks; the levels are. */
public interface BlockGetter {
    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    /** getBlockEntity: the block entity at the position, or null. */
    BlockEntity m_7702_(BlockPos pos);
}
