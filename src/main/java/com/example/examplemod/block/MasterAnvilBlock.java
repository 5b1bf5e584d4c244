/*
 * Defines an owner-bound anvil block with a facing and a three-step damage state, backed by
 * MasterAnvilBlockEntity. Placement records the placer as owner and, for a server player, copies
 * their blacksmithing data. Using the block refreshes that data and opens MasterAnvilMenu, but
 * only for the owner. onSuccessfulRepair may raise the damage or remove the block after a repair.
 */
package com.example.examplemod.block;

import com.example.examplemod.menu.MasterAnvilMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class MasterAnvilBlock extends AnvilBlock implements EntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * DAMAGE runs from 0 to 2; onSuccessfulRepair steps it up and removes the block once it is
     * already at 2.
     */
    public static final IntegerProperty DAMAGE = IntegerProperty.m_61631_("damage", 0, 2);

    public MasterAnvilBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces NORTH and starts with no damage.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(DAMAGE, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, DAMAGE);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // A placed anvil always starts at DAMAGE 0 and takes FACING from the placement context
        // through m_122427_.
        return m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122427_())
                .m_61124_(DAMAGE, 0);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MasterAnvilBlockEntity(pos, state);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Ownership is set only when level.f_46443_ is false and a placer exists, and the data
        // copy further needs that placer to be a ServerPlayer.
        if (!level.f_46443_ && placer != null) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof MasterAnvilBlockEntity anvil) {
                anvil.setOwner(placer.m_20148_());
                if (placer instanceof ServerPlayer serverPlayer) {
                    anvil.updateBlacksmithingFromPlayer(serverPlayer);
                }
            }
        }
    }

    /**
     * Works only in a ServerLevel. With the anvil's fourth star active it returns without change;
     * otherwise wear happens when a random float falls below 0.12.
     */
    public static void onSuccessfulRepair(MasterAnvilBlockEntity anvil) {
        Level level = anvil.m_58904_();
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        if (anvil.hasActiveBlacksmithingStar(4)) {
            return;
        }

        if (serverLevel.f_46441_.m_188501_() >= 0.12F) {
            return;
        }

        BlockPos pos = anvil.m_58899_();
        BlockState state = serverLevel.m_8055_(pos);
        // The state is read fresh and checked to still be this block before its DAMAGE is used.
        if (!(state.m_60734_() instanceof MasterAnvilBlock)) {
            return;
        }

        int currentDamage = state.m_61143_(DAMAGE);

        // Damage 0 becomes 1 and 1 becomes 2, each with event 1030; at 2 the block is removed with
        // event 1029.
        if (currentDamage < 2) {
            serverLevel.m_7731_(pos, state.m_61124_(DAMAGE, currentDamage + 1), 3);
            serverLevel.m_46796_(1030, pos, 0);
        } else {
            serverLevel.m_7471_(pos, false);
            serverLevel.m_46796_(1029, pos, 0);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // When level.f_46443_ is set, the call returns SUCCESS before any owner check.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof MasterAnvilBlockEntity anvil) {
            // A non-owner gets a status message and the click is consumed without opening
            // anything.
            if (!anvil.isOwner(player.m_20148_())) {
                player.m_5661_(Component.m_237113_("Эта наковальня принадлежит другому игроку."), true);
                return InteractionResult.CONSUME;
            }

            if (player instanceof ServerPlayer serverPlayer) {
                // The owner's points are refreshed on each opening, so the menu works from current
                // blacksmithing progress.
                anvil.updateBlacksmithingFromPlayer(serverPlayer);
                MenuProvider provider = new MenuProvider() {
                    @Override
                    public Component m_5446_() {
                        return Component.m_237115_("block.pzc.master_anvil");
                    }

                    @Nullable
                    @Override
                    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player menuPlayer) {
                        return new MasterAnvilMenu(containerId, playerInventory, anvil);
                    }
                };
                // The block position is written into the extra data sent with the screen opening.
                NetworkHooks.openScreen(serverPlayer, provider, buffer -> buffer.m_130064_(pos));
                return InteractionResult.CONSUME;
            }

            return InteractionResult.CONSUME;
        }

        // PASS is returned only when no MasterAnvilBlockEntity sits at pos.
        return InteractionResult.PASS;
    }
}
