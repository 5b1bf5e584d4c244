/*
 * Lowers tiered loot to COMMON when a monster dies without a player as the damage source's entity,
 * leaving player kills with their normal drops. It edits the stacks inside the drop entities in
 * place, so the event still spawns the same drops.
 */
package com.example.examplemod.event;

import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Если монстра убил не игрок, предметы в его дропе с тиром выше COMMON
 * понижаются до COMMON.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NonPlayerKillDropHandler {
    private NonPlayerKillDropHandler() {}

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (mob.getClassification(false) != MobCategory.MONSTER) return;
        // A null entity fails instanceof, so environmental deaths are treated as non-player kills.
        if (event.getSource().m_7639_() instanceof Player) return;   // убил игрок — обычный дроп

        for (ItemEntity itemEntity : event.getDrops()) {
            ItemStack stack = itemEntity.m_32055_();
            // Empty stacks and stacks without a tier are skipped before getTier is read.
            if (stack.m_41619_() || !TierManager.hasTier(stack)) continue;
            // Compared by ordinal, so only tiers declared after COMMON are lowered.
            if (TierManager.getTier(stack).ordinal() > ItemTier.COMMON.ordinal()) {
                TierManager.setTier(stack, ItemTier.COMMON);
            }
        }
    }
}
