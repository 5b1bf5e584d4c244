// Stand-in for Minecraft 1.20.1's BlockItem (the game can't be had here): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    /**
     * place: the player's right-click with the item. Refused (FAIL) when the spot can't be replaced
     * or the block's getStateForPlacement gives null; else the block is set, its setPlacedBy runs and
     * one item is used (not in creative); then, as Forge does, EntityPlaceEvent is posted and
     * cancelling it puts the old block and the item back.
     */
    public InteractionResult place(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.m_8083_();
        BlockState old = level.m_8055_(pos);
        BlockState state = old.m_247087_() ? block.m_5573_(context) : null;
        // No survival or entity-in-the-way check, unlike the game.
        if (state == null || !level.m_7731_(pos, state, 11)) {
            return InteractionResult.FAIL;
        }
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        int count = stack.m_41613_();
        block.m_6402_(level, pos, state, player, stack);
        if (player == null || !player.m_7500_()) {
            stack.m_41774_(1);
        }
        if (player != null && MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, player))) {
            level.m_7731_(pos, old, 11);
            stack.m_41764_(count);
            return InteractionResult.FAIL;
        }
        return InteractionResult.CONSUME;
    }

    /** Named after its block, as the game does ("block.pzc.sacred_torch"). */
    @Override
    public String getDescriptionId() {
        return "block." + block.registryId().m_135827_() + "." + block.registryId().m_135815_();
    }
}
