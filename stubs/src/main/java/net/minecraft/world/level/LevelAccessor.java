// Stand-in for Minecraft 1.20.1's LevelAccessor (the game can't be had here): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends BlockGetter {
    /** getRandom */
    RandomSource m_213780_();

    /** setBlock: flags as the game's (1 update neighbours, 2 send to clients); true when it changed. */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
}
