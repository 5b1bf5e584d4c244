/*
 * Defines an invisible scarecrow block whose block entity does the growth work. Ticking is
 * attached only on the side where level.f_46443_ is false. When a player places it, that player is
 * recorded as owner and their count of normal farming nodes is copied from the progression
 * capability. Using it later lets only the owner refresh that count, and reports the growth bonus
 * percent the block entity derives from it; any other player gets a refusal message. A scarecrow
 * with no owner is claimed by the first player to use it.
 */
package com.example.examplemod.block;

import com.example.examplemod.progression.PlayerProgressionData;
import com.example.examplemod.progression.ProgressionCapabilities;
import com.example.examplemod.progression.SkillType;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class ScarecrowBlock extends Block implements EntityBlock {
    public ScarecrowBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ScarecrowBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null here means no ticker at all on that side.
        if (level.f_46443_) {
            return null;
        }
        // The ticker is handed out for any block entity type and filters with instanceof, so only
        // a scarecrow entity's tick runs.
        return (tickLevel, pos, tickState, blockEntity) -> {
            if (blockEntity instanceof ScarecrowBlockEntity scarecrow) {
                scarecrow.tick(tickLevel, pos, tickState);
            }
        };
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        if (level.f_46443_) {
            return;
        }
        // Placement without a player leaves the scarecrow ownerless until someone uses it.
        if (!(placer instanceof Player player)) {
            return;
        }
        BlockEntity blockEntity = level.m_7702_(pos);
        if (!(blockEntity instanceof ScarecrowBlockEntity scarecrow)) {
            return;
        }
        scarecrow.setOwnerUUID(player.m_20148_());
        PlayerProgressionData progression = player
                .getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
                .resolve()
                .orElse(null);
        // Without the capability the node count stays at the block entity's default of zero, so no
        // offline growth happens until the owner uses the block.
        if (progression != null) {
            scarecrow.setFarmingNodes(progression.getNormalNodeCount(SkillType.FARMING));
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            // The client side reports success without touching any state. The branch below makes
            // every change.
            return InteractionResult.SUCCESS;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        if (!(blockEntity instanceof ScarecrowBlockEntity scarecrow)) {
            return InteractionResult.PASS;
        }

        // An ownerless scarecrow, for example one placed without a player, is claimed here, so the
        // owner check below then passes for this player.
        if (!scarecrow.hasOwner()) {
            scarecrow.setOwnerUUID(player.m_20148_());
        }

        if (!player.m_20148_().equals(scarecrow.getOwnerUUID())) {
            player.m_5661_(Component.m_237113_("Это Пугало принадлежит другому игроку."), true);
            // Both refusal paths return CONSUME, just like the success path.
            return InteractionResult.CONSUME;
        }

        PlayerProgressionData progression = player
                .getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
                .resolve()
                .orElse(null);
        if (progression == null) {
            player.m_5661_(Component.m_237113_("Не удалось получить данные Фермерства."), true);
            return InteractionResult.CONSUME;
        }

        int farmingNodes = progression.getNormalNodeCount(SkillType.FARMING);
        // The block entity clamps the count to 0..20, so 7 nodes report +35% and anything above 20
        // reports +100%.
        scarecrow.setFarmingNodes(farmingNodes);
        player.m_5661_(Component.m_237113_("Пугало: ускорение роста +" + scarecrow.getGrowthBonusPercent() + "%"), true);
        return InteractionResult.CONSUME;
    }
}
