/*
 * Tests how items get a tier and what a tier changes. Tiers are given on crafting and pickup and
 * rolled for loot, while non-gear such as an ingot is left untouched. Tiered stacks then scale
 * melee damage, mining speed, arrow damage and shield reflection, and setting equipment changes
 * the player's attributes. Tests that change tier chances restore the static defaults in finally.
 */
package com.example.examplemod.tier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Tiers given and rolled, their multipliers, the player's tier modifiers. */
class TierTest {
    static ItemStack tiered(Item item, ItemTier tier) {
        ItemStack stack = new ItemStack(item);
        TierManager.setTier(stack, tier);
        return stack;
    }

    /** Takes the result out of a crafting table's result slot, as a player does. */
    static ItemStack take(ServerPlayer player, TransientCraftingContainer grid, ItemStack result) {
        // Wraps the result in a one-slot container so that a real ResultSlot can remove one item
        // and then run its take hook, which is where a crafted item gets its tier.
        Slot slot = new ResultSlot(player, grid, new SimpleContainer(result), 0, 0, 0);
        ItemStack taken = slot.m_6201_(1);
        slot.m_142406_(player, taken);
        return taken;
    }

    @Test
    void craftedAndPickedUpGearGetsCommonButAnIngotStaysUntouched() {
        try (TestGame game = new TestGame()) {
            // Even with an empty grid, taking a sword through the result slot gives it a tier.
            ItemStack crafted = take(game.player, new TransientCraftingContainer(3, 3), new ItemStack(Items.f_42383_));
            assertTrue(TierManager.hasTier(crafted));

            new ItemEntity(game.player.m_9236_(), 0, 64, 0, new ItemStack(Items.f_42411_)).playerTouch(game.player);
            // The bow goes to the first free inventory slot (0) and the ingot to slot 1, which the
            // checks below rely on.
            new ItemEntity(game.player.m_9236_(), 0, 64, 0, new ItemStack(Items.f_42416_)).playerTouch(game.player);
            ItemStack bow = game.player.m_150109_().m_8020_(0);
            assertEquals(Items.f_42411_, bow.m_41720_());
            assertTrue(TierManager.hasTier(bow));
            assertEquals(ItemTier.COMMON, TierManager.getTier(bow));
            // The ingot has no tag at all, so picking it up adds no tier data to items that are
            // not gear.
            assertNull(game.player.m_150109_().m_8020_(1).m_41783_());
        }
    }

    @Test
    void lootRollsUseCumulativeChancesAndKeepAGivenTier() {
        try {
            // Every chance is 0 except uncommon at 1, so any roll lands on UNCOMMON.
            PZCConfig.tierChanceMythic = 0;
            PZCConfig.tierChanceLegendary = 0;
            PZCConfig.tierChanceEpic = 0;
            PZCConfig.tierChanceRare = 0;
            PZCConfig.tierChanceUncommon = 1;
            assertEquals(ItemTier.UNCOMMON, rolled(new ItemStack(Items.f_42383_)));
            // A stack that already has a tier keeps it (EPIC) instead of being rolled again.
            assertEquals(ItemTier.EPIC, rolled(tiered(Items.f_42383_, ItemTier.EPIC)));
            PZCConfig.tierChanceUncommon = 0;
            // With every chance at 0, the roll falls through to COMMON.
            assertEquals(ItemTier.COMMON, rolled(new ItemStack(Items.f_42740_)));
            PZCConfig.tierChanceMythic = 1;
            assertEquals(ItemTier.MYTHIC, rolled(new ItemStack(Items.f_42481_)));
            ItemStack ingot = new ItemStack(Items.f_42416_);
            TierManager.assignRandomTier(ingot);
            // An ingot is not gear, so a roll creates no tag on it.
            assertNull(ingot.m_41783_());
        } finally {
            PZCConfig.tierChanceMythic = PZCConfig.DEFAULT_TIER_CHANCE_MYTHIC;
            PZCConfig.tierChanceLegendary = PZCConfig.DEFAULT_TIER_CHANCE_LEGENDARY;
            PZCConfig.tierChanceEpic = PZCConfig.DEFAULT_TIER_CHANCE_EPIC;
            PZCConfig.tierChanceRare = PZCConfig.DEFAULT_TIER_CHANCE_RARE;
            PZCConfig.tierChanceUncommon = PZCConfig.DEFAULT_TIER_CHANCE_UNCOMMON;
        }
    }

    private static ItemTier rolled(ItemStack stack) {
        TierManager.assignRandomTier(stack);
        return TierManager.getTier(stack);
    }

    @Test
    void tierMultipliesMeleeBreakSpeedArrowsAndShieldThorns() {
        try (TestGame game = new TestGame()) {
            ServerPlayer player = game.player;
            Zombie zombie = EntityType.f_20501_.m_20615_(player.m_9236_());
            zombie.m_7678_(player.m_20185_() + 1, player.m_20186_(), player.m_20189_(), 0, 0);
            // The zombie's attributes are fixed at 0 and 10 so the damage figures below come out
            // exact; the 10 is the damage the zombie deals at 233.
            zombie.m_21051_(Attributes.f_22284_).m_22100_(0);
            zombie.m_21051_(Attributes.f_22281_).m_22100_(10);
            player.m_9236_().m_7967_(zombie);

            player.m_8061_(EquipmentSlot.MAINHAND, tiered(Items.f_42383_, ItemTier.RARE));
            // The player ticks before attacking so the hit is not cut by an uncharged swing.
            game.tick(20);
            player.attack(zombie);
            // 6 damage × RARE's 1.5 = 9, leaving 20 − 9 = 11 health.
            assertEquals(20 - 6 * 1.5F, zombie.m_21223_());

            player.m_8061_(EquipmentSlot.MAINHAND, tiered(Items.f_42385_, ItemTier.RARE));
            // A mining speed of 1 × RARE's 1.5.
            assertEquals(1.5F, player.getDigSpeed(Blocks.f_50069_.m_49966_(), new BlockPos(0, 63, 0)));

            player.m_8061_(EquipmentSlot.MAINHAND, tiered(Items.f_42411_, ItemTier.EPIC));
            Arrow arrow = new Arrow(player.m_9236_(), player);
            player.m_9236_().m_7967_(arrow);
            // The arrow's base damage of 2 × EPIC's 2 = 4.
            assertEquals(4.0, arrow.m_36789_());

            player.m_8061_(EquipmentSlot.OFFHAND, tiered(Items.f_42740_, ItemTier.RARE));
            zombie.m_21153_(20);
            // The hurt cooldown left by the sword hit is cleared so that the reflected damage is
            // not swallowed.
            zombie.invulnerableTime = 0;
            zombie.doHurtTarget(player);
            // A RARE shield sends back 10% of the zombie's 10 damage × 1.5 = 1.5, so health goes
            // from 20 to 18.5.
            assertEquals(20 - 10 * 0.10F * 1.5F, zombie.m_21223_(), 1e-5);
        }
    }

    @Test
    void equipmentChangeSetsSpeedArmourHealthAndKnockbackModifiers() {
        try (TestGame game = new TestGame()) {
            ServerPlayer player = game.player;
            player.m_8061_(EquipmentSlot.MAINHAND, tiered(Items.f_42383_, ItemTier.RARE));
            player.m_8061_(EquipmentSlot.CHEST, tiered(Items.f_42481_, ItemTier.RARE));
            game.tick(1);
            // 4 − 2.4 from the sword + 0.2 from RARE = 1.8.
            assertEquals(4 - 2.4 + 0.2, player.m_21133_(Attributes.f_22283_), 1e-9);
            assertEquals(9 * 1.5, player.m_21133_(Attributes.f_22284_), 1e-9);
            // 20 + 9/4 × 1.5 (3.375) + 3.5 = 26.875.
            assertEquals(20 + 9 / 4.0 * 1.5 + 3.5, player.m_21133_(Attributes.f_22276_), 1e-9);
            assertEquals(0.1 + 0.5, player.m_21133_(Attributes.f_22278_), 1e-6);

            player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            game.tick(1);
            // Emptying the main hand removes both the −2.4 and the +0.2, so modifiers are replaced
            // on each equipment change and do not pile up.
            assertEquals(4.0, player.m_21133_(Attributes.f_22283_), 1e-9);
        }
    }
}
