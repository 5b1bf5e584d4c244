// Stand-in for Minecraft 1.20.1's CaveVinesBlock (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CaveVinesBlock extends Block {
    /** BERRIES */
    public static final BooleanProperty f_152949_ = BooleanProperty.create("berries");

    public CaveVinesBlock(Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_152949_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Berries only; the game's also declares age.
        builder.m_61104_(f_152949_);
    }
}
