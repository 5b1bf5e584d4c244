/*
 * Places a furnace block whose BlacksmithFurnaceBlockEntity stores items and advances on each
 * server tick. Placing it records the placer's UUID as owner, and only that owner can open its
 * menu. Both placing and opening refresh the entity's blacksmithing data from the ServerPlayer.
 * When the block is replaced by a different block, every non-empty stored stack is dropped into
 * the world.
 */
package com.example.examplemod.block;

import com.example.examplemod.menu.BlacksmithFurnaceMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class BlacksmithFurnaceBlock extends Block implements EntityBlock {
    /**
     * FACING and LIT reuse shared property objects, and both must be declared in m_7926_ before
     * m_61124_ can set them on this block's states.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    public BlacksmithFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is north-facing and unlit; m_5573_ chooses the real facing at
        // placement.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(LIT, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, LIT);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing is derived from context.m_8125_() passed through m_122424_, and LIT always starts
        // false whatever the placement context.
        return this.m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(LIT, false);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BlacksmithFurnaceBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned when level.f_46443_ is true, so tick runs only on the other side.
        // The lambda matches by instanceof rather than checking type, so a block entity that is
        // not a furnace is ignored.
        if (level.f_46443_) return null;
        return (lvl, pos, st, blockEntity) -> {
            if (blockEntity instanceof BlacksmithFurnaceBlockEntity furnace) {
                furnace.tick(lvl, pos, st);
            }
        };
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // The owner is set only when placer is non-null and f_46443_ is false. A furnace placed
        // without a placer keeps whatever owner state its entity starts with, and isOwner answers
        // from that.
        if (!level.f_46443_ && placer != null) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof BlacksmithFurnaceBlockEntity furnace) {
                furnace.setOwner(placer.m_20148_());
                if (placer instanceof ServerPlayer serverPlayer) {
                    furnace.updateBlacksmithingFromPlayer(serverPlayer);
                }
            }
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // On the f_46443_ side, SUCCESS is returned without an ownership check; the check and the
        // menu opening happen on the other side.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof BlacksmithFurnaceBlockEntity furnace) {
            // A non-owner gets the message and CONSUME, so the click is used up and no menu opens.
            if (!furnace.isOwner(player.m_20148_())) {
                player.m_5661_(Component.m_237113_("Эта кузнечная печь принадлежит другому игроку."), true);
                return InteractionResult.CONSUME;
            }
            if (player instanceof ServerPlayer serverPlayer) {
                // The data is refreshed before the menu is built, so the menu works with the
                // opener's current values.
                furnace.updateBlacksmithingFromPlayer(serverPlayer);
                // Открываем GUI через Forge-схему с использованием анонимного класса MenuProvider
                MenuProvider provider = new MenuProvider() {
                    @Override
                    public Component m_5446_() {
                        return Component.m_237115_("block.pzc.blacksmith_furnace");
                    }
                    @Override
                    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
                        return new BlacksmithFurnaceMenu(id, inventory, furnace);
                    }
                };
                // The menu receives the live furnace object, and pos is the only extra data
                // written into the buffer sent with the open request.
                NetworkHooks.openScreen(serverPlayer, provider, buffer -> buffer.m_130064_(pos));
            }
            // CONSUME is returned for any furnace entity, even when player is not a ServerPlayer
            // and nothing opens.
            return InteractionResult.CONSUME;
        }
        // PASS when no furnace entity is at pos lets other interaction handling continue.
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Drops happen only when the block itself changes. A state-only update, such as LIT going
        // from false to true, keeps the same block and skips this branch, so items are not spilled
        // every time the state changes.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof BlacksmithFurnaceBlockEntity furnace) {
                for (ItemStack stack : furnace.getItems()) {
                    if (!stack.m_41619_()) {
                        // Each stack is dropped at the block centre: for a furnace at (10, 64,
                        // -3), that is (10.5, 64.5, -2.5).
                        Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack);
                    }
                }
                level.m_46717_(pos, this);
            }
        }
        // super runs after the drops, so the block entity is still read at pos while its items are
        // collected above.
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
