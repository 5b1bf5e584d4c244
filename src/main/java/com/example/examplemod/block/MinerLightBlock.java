/*
 * Defines a block that draws nothing, because its render shape is RenderShape.INVISIBLE, and whose
 * outline shape comes from Shapes.m_83040_. Whoever constructs it supplies its properties,
 * including its light level.
 */
package com.example.examplemod.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The invisible light block {@code pzc:miner_light}: it gives light (see ModBlocks), has no shape
 * and draws nothing.
 */
public class MinerLightBlock extends Block {
    public MinerLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // INVISIBLE keeps the renderer from drawing any model for this block's states.
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }
}
