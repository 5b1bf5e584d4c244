package com.example.examplemod.block;

import com.example.examplemod.PZCConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

/**
 * A standing torch whose block entity kills monsters that stay near it; see
 * {@link SacredTorchBlockEntity}.
 */
public class SacredTorchBlock extends Block implements EntityBlock {
    /**
     * The size of a standing torch: 4x10x4 pixels in the middle of the block floor.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(6.0D, 0.0D, 6.0D, 10.0D, 10.0D, 10.0D);

    public SacredTorchBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Only this 4x10x4 box is solid or targetable, not the whole block cell.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // sacredTorchMaxY is the highest Y at which the torch can be placed; above it the
        // placement is refused.
        if (context.m_8083_().m_123342_() > PZCConfig.sacredTorchMaxY) {
            return null;
        }
        return this.m_49966_();
    }

    /**
     * Each placed torch gets its own block entity, which holds its countdown.
     */
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SacredTorchBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server counts down and kills; the client gets no ticker.
        if (level.f_46443_) {
            return null;
        }
        // The ticker is handed out for any block entity type; the instanceof test keeps it from
        // acting on anything but a sacred torch.
        return (tickLevel, pos, tickState, blockEntity) -> {
            if (blockEntity instanceof SacredTorchBlockEntity torch) {
                torch.tick(tickLevel, pos, tickState);
            }
        };
    }
}
