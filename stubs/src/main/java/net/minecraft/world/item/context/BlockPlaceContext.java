// Stand-in for Minecraft 1.20.1's BlockPlaceContext (the game can't be had here): only what the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** A block about to be placed: in the clicked block if that can be replaced, else next to the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos placePos;

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        BlockPos clicked = hit.getBlockPos();
        placePos = level.m_8055_(clicked).m_247087_() ? clicked : clicked.m_121945_(hit.getDirection());
    }

    /** getClickedPos: where the block goes. */
    @Override
    public BlockPos m_8083_() {
        return placePos;
    }
}
