/*
 * Starts a lich arena build when used. On the side where level.f_46443_ is false, the
 * ServerPlayer's wither count from LichData must reach the configured goal. When it does,
 * LichArenaManager.startBuild runs and one item is spent. Otherwise a gray italic message is sent
 * and the use fails with the stack left as it was.
 */
package com.example.examplemod.item;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.lich.LichArenaManager;
import com.example.examplemod.lich.LichData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class LichCallItem extends Item {

    public LichCallItem() {
        super(new Properties().m_41487_(16));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // While level.f_46443_ is true, the method returns here and none of the logic below runs.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19092_(stack, true);
        }

        if (player instanceof ServerPlayer sp) {
            ServerLevel overworld = sp.m_284548_();
            LichData data = LichData.get(overworld);
            // Because of Math.max, the goal is never below 1; a config value of -5 is treated as
            // 1.
            int goal = Math.max(1, PZCConfig.lichWitherGoal);

            // This gate sits before startBuild, so a player below the goal neither starts a build
            // nor loses the item.
            if (data.getWither(sp.m_20148_()) < goal) {
                sp.m_213846_(Component.m_237115_("message.pzc.lich.need_full")
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                return InteractionResultHolder.m_19100_(stack);
            }

            LichArenaManager.startBuild(overworld, sp);
            sp.m_36335_().m_41524_(this, 40);

            // One item is taken only when sp.m_7500_() is false.
            if (!sp.m_7500_()) {
                stack.m_41774_(1);
            }
            return InteractionResultHolder.m_19092_(stack, false);
        }

        // A non-ServerPlayer user falls through to a pass, with no data read and nothing consumed.
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @org.jetbrains.annotations.Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        // The tooltip is a constant translated line that ignores the stack and the level.
        tooltip.add(Component.m_237115_("item.pzc.lich_call.desc")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }
}
