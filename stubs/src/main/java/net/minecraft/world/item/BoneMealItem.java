// Stand-in for Minecraft 1.20.1's BoneMealItem (the game can't be had here): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.BonemealEvent;

public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) {
        super(properties);
    }

    /**
     * A player uses the bone meal in hand on the block at pos (the game's applyBonemeal): BonemealEvent
     * first (cancelled: nothing), then a young crop grows 2 to 5 stages and one is used up (not in creative).
     */
    public boolean useOn(Player player, InteractionHand hand, BlockPos pos) {
        Level level = player.m_9236_();
        ItemStack stack = player.m_21120_(hand);
        BlockState state = level.m_8055_(pos);
        if (MinecraftForge.EVENT_BUS.post(new BonemealEvent(player, stack))
                || !(state.m_60734_() instanceof CropBlock crop) || crop.m_52307_(state)) {
            return false;
        }
        int age = Math.min(crop.m_7419_(), crop.m_52305_(state) + level.f_46441_.m_216339_(2, 5));
        level.m_7731_(pos, crop.m_52289_(age), 2);
        if (!player.m_7500_()) {
            stack.m_41774_(1);
        }
        return true;
    }
}
