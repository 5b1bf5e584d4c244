/*
 * Gives tiered gear its effects. Applicable items that are crafted or picked up without a tier are
 * set to COMMON. Melee hits and mining speed are scaled by the held item's tier, and arrows take
 * the tier of the bow or crossbow that fired them. Attack-speed, knockback-resistance and armor
 * modifiers are recomputed on login, respawn and equipment change. All tier data and math stay in
 * TierManager; these handlers only decide when to call it.
 */
package com.example.examplemod.event;

import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class TierEventHandler {

    @SubscribeEvent
    public void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        ItemStack stack = event.getCrafting();
        // Items that already carry a tier keep it, so crafting never resets a stack.
        if (TierManager.isApplicableItem(stack) && !TierManager.hasTier(stack)) {
            TierManager.setTier(stack, ItemTier.COMMON);
        }
    }

    @SubscribeEvent
    public void onItemPickup(PlayerEvent.ItemPickupEvent event) {
        ItemStack stack = event.getStack();
        if (TierManager.isApplicableItem(stack) && !TierManager.hasTier(stack)) {
            // The event holds a copy of what was picked up, so the like stacks in the inventory
            // get the tier too.
            Inventory inventory = event.getEntity().m_150109_();
            for (int i = 0; i < inventory.m_6643_(); i++) {
                // Only slots that match the picked-up stack under this comparison are tagged;
                // other stacks are left as they are.
                if (ItemStack.m_150942_(inventory.m_8020_(i), stack)) {
                    TierManager.setTier(inventory.m_8020_(i), ItemTier.COMMON);
                }
            }
            TierManager.setTier(stack, ItemTier.COMMON);
        }
    }

    @SubscribeEvent
    public void onPlayerAttack(LivingHurtEvent event) {
        Entity attacker = event.getSource().m_7639_();
        Entity direct = event.getSource().m_7640_();

        // Only direct melee hits qualify, because projectiles have a different direct source and
        // the thorns of the player's shield are no hit. Bows and crossbows are excluded since
        // their bonus goes through the arrow instead.
        if (attacker instanceof Player player && direct == player && !event.getSource().m_276093_(DamageTypes.f_268440_)) {
            ItemStack weapon = player.m_21205_();
            if (TierManager.isApplicableItem(weapon) && !(weapon.m_41720_() instanceof BowItem) && !(weapon.m_41720_() instanceof CrossbowItem)) {
                float originalDamage = event.getAmount();
                // The bonus replaces the event amount, so listeners that run later see the scaled
                // damage.
                float newDamage = TierManager.applyDamageBonus(weapon, originalDamage);
                event.setAmount(newDamage);
            }
        }
    }

    @SubscribeEvent
    public void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        ItemStack tool = event.getEntity().m_21205_();
        if (TierManager.isApplicableItem(tool)) {
            float baseSpeed = event.getOriginalSpeed();
            // Mining speed goes through the same bonus function as melee damage, starting from the
            // original speed rather than any value an earlier listener set.
            float newSpeed = TierManager.applyDamageBonus(tool, baseSpeed);
            event.setNewSpeed(newSpeed);
        }
    }

    @SubscribeEvent
    public void onArrowJoinWorld(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof AbstractArrow arrow) {
            if (arrow.m_19749_() instanceof Player player) {
                ItemStack weapon = player.m_21205_();
                // When both hands hold a launcher the main hand wins, and the off hand is used
                // only when the main hand holds neither a bow nor a crossbow. Arrows whose owner
                // is not a player, or that are shot with no launcher in either hand, stay
                // unchanged.
                if (weapon.m_41720_() instanceof BowItem || weapon.m_41720_() instanceof CrossbowItem) {
                    // main hand holds the launcher
                } else {
                    weapon = player.m_21206_();
                    if (!(weapon.m_41720_() instanceof BowItem) && !(weapon.m_41720_() instanceof CrossbowItem)) {
                        return;
                    }
                }
                if (TierManager.isApplicableItem(weapon)) {
                    TierManager.applyTierToArrow(arrow, weapon);
                }
            }
        }
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        // All three modifiers are rebuilt so they reflect the gear held and worn at that moment.
        TierManager.updateAttackSpeedModifier(player);
        TierManager.updateKnockbackResistanceModifier(player);
        TierManager.updateArmorModifiers(player);
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        TierManager.updateAttackSpeedModifier(player);
        TierManager.updateKnockbackResistanceModifier(player);
        TierManager.updateArmorModifiers(player);
    }

    @SubscribeEvent
    public void onEquipmentChange(LivingEquipmentChangeEvent event) {
        if (event.getEntity() instanceof Player player) {
            EquipmentSlot slot = event.getSlot();
            // Main-hand changes refresh only attack speed, and armor-slot changes refresh
            // knockback resistance and armor; off-hand changes refresh nothing.
            if (slot == EquipmentSlot.MAINHAND) {
                TierManager.updateAttackSpeedModifier(player);
            }
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                TierManager.updateKnockbackResistanceModifier(player);
                TierManager.updateArmorModifiers(player);
            }
        }
    }
}
