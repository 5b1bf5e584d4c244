/*
 * On the client, adds to every item tooltip: TierManager appends tier information for stacks it
 * accepts, and a durability line is added whenever stack.m_41763_() is true. The two checks are
 * independent, so one stack can receive both, either or neither.
 */
package com.example.examplemod;

import com.example.examplemod.tier.TierManager;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = ExampleMod.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TierClientHandler {

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Добавляем информацию о тире для меча и брони
        if (TierManager.isApplicableItem(stack)) {
            TierManager.modifyTooltip(stack, event.getToolTip(), event.getFlags());
        }
        // Показываем прочность всем предметам, которые её имеют
        if (stack.m_41763_()) {
            TierManager.addDurabilityTooltip(stack, event.getToolTip());
        }
    }
}
