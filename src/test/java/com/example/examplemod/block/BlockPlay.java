package com.example.examplemod.block;

import com.example.examplemod.progression.PlayerProgressionData;
import com.example.examplemod.progression.ProgressionCapabilities;
import com.example.examplemod.progression.SkillType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** What players and the world do to blocks: right-clicks with a block item or on a block, reloads. */
final class BlockPlay {
    private BlockPlay() {
    }

    /**
     * Aims at the middle of the block at pos, each coordinate plus 0.5, on its UP face.
     */
    private static BlockHitResult hit(BlockPos pos) {
        return new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5),
                Direction.UP, pos, false);
    }

    /** Puts one of the item in the player's hand and clicks the (air) block at pos with it. */
    static InteractionResult place(ServerPlayer player, Item item, BlockPos pos) {
        ItemStack stack = new ItemStack(item);
        // Overwrites the selected slot, so whatever the player held there is lost. The context
        // gets this same stack, so a failed placement leaves it in the hand.
        player.m_150109_().items.set(player.m_150109_().selected, stack);
        // Throws ClassCastException for an item that is not a BlockItem.
        return ((BlockItem) item).place(
                new BlockPlaceContext(player.m_9236_(), player, InteractionHand.MAIN_HAND, stack, hit(pos)));
    }

    /**
     * Calls the state's block directly, so the held item is never asked first.
     */
    static InteractionResult use(ServerPlayer player, BlockPos pos) {
        BlockState state = player.m_9236_().m_8055_(pos);
        return state.m_60734_().m_6227_(state, player.m_9236_(), pos, player, InteractionHand.MAIN_HAND, hit(pos));
    }

    /** The block entity's chunk is saved and unloaded, the world moves on, and it is loaded again. */
    static BlockEntity reloadLater(ServerLevel level, BlockPos pos, long ticks) {
        // Taken before anything else, since the later load rebuilds the block entity from this tag
        // alone.
        CompoundTag saved = level.m_7702_(pos).save();
        level.m_46747_(pos);
        // Game time jumps by ticks with none of them run, so anything done on load must work from
        // the gap.
        level.setGameTime(level.m_46467_() + ticks);
        level.setBlockEntity(BlockEntity.loadStatic(pos, level.m_8055_(pos), saved));
        return level.m_7702_(pos);
    }

    static PlayerProgressionData skills(ServerPlayer player) {
        // Throws NoSuchElementException when the player has no progression capability.
        return player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElseThrow();
    }

    static void setPoints(ServerPlayer player, SkillType skill, int points) {
        skills(player).setPoints(skill, points);
    }
}
