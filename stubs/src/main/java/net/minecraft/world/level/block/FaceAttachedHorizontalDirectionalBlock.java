// Stand-in for Minecraft 1.20.1's FaceAttachedHorizontalDirectionalBlock (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A block on a floor, a ceiling or a wall (facing away from it), held by the solid block it is on. */
public abstract class FaceAttachedHorizontalDirectionalBlock extends HorizontalDirectionalBlock {
    /** FACE */
    public static final EnumProperty<AttachFace> f_53179_ = EnumProperty.create("face", AttachFace.class);

    protected FaceAttachedHorizontalDirectionalBlock(Properties properties) {
        super(properties);
    }

    /** It stays while the block it is attached to is solid. */
    @Override
    public boolean canSurvive(BlockState state, BlockGetter level, BlockPos pos) {
        Direction towardSupport = switch (state.m_61143_(f_53179_)) {
            case FLOOR -> Direction.DOWN;
            case CEILING -> Direction.UP;
            case WALL -> state.m_61143_(f_54117_).m_122424_();
        };
        // The game tests only the touching face of the support for sturdiness; this stub asks
        // about the whole state.
        return level.m_8055_(pos.m_121945_(towardSupport)).m_280296_();
    }
}
