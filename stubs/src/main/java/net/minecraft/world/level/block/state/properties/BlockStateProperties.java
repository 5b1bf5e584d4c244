// Stand-in for Minecraft 1.20.1's BlockStateProperties (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    /** HORIZONTAL_FACING */
    public static final DirectionProperty f_61374_ = DirectionProperty.create("facing",
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /** LIT */
    public static final BooleanProperty f_61443_ = BooleanProperty.create("lit");
}
