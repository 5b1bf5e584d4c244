// Stand-in for Minecraft 1.20.1's EndPortalFrameBlock (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class EndPortalFrameBlock extends Block {
    /** FACING */
    public static final DirectionProperty f_53042_ = HorizontalDirectionalBlock.f_54117_;
    /** HAS_EYE */
    public static final BooleanProperty f_53043_ = BooleanProperty.create("eye");

    public EndPortalFrameBlock(Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_53043_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_53042_, f_53043_);
    }
}
