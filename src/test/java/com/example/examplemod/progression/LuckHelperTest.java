/*
 * Checks LuckHelper's chance arithmetic as plain static calls, then checks inside a TestGame how a
 * player's Luck points affect found items. Points are set through Skills.set, and the node and
 * star counts follow from them. Fixed RandomSource seeds make the upgrade roll and the random wear
 * repeatable. Giving TierManager and LuckHelper the same seed therefore yields directly comparable
 * damage.
 */
package com.example.examplemod.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The luck rules every drop and loot source rests on. */
class LuckHelperTest {
    @Test
    void eachNormalNodeRaisesAChanceByTwoPercentAfterLooting() {
        // Each node scales the chance by a further 2%: 0.5 x (1 + 10 x 0.02) = 0.6. For the second
        // case, 0.9 x 1.4 = 1.26, which is capped at 1.0.
        assertEquals(0.6f, LuckHelper.applyToBaseChance(0.5f, 10), 1.0E-6);
        assertEquals(1.0f, LuckHelper.applyToBaseChance(0.9f, 20), 1.0E-6);
        // Looting's share is added before the node factor: (0.1 + 0.05) x 1.2 = 0.18.
        assertEquals(0.18f, LuckHelper.finalChance(0.1f, 0.05f, 10), 1.0E-6);
        // A null player counts as zero nodes and no stars.
        assertEquals(0, LuckHelper.getLuckNodes(null));
        assertFalse(LuckHelper.hasStar(null, 1));
    }

    @Test
    void nodesUpgradeFoundGearAndSpareItsDurability() {
        try (TestGame game = new TestGame()) {
            // 26000 points: 13 nodes, 2 stars, 11 normal nodes.
            Skills.set(game.player, SkillType.LUCK, 26000);
            assertEquals(11, LuckHelper.getLuckNodes(game.player));
            assertTrue(LuckHelper.hasStar(game.player, 2));
            assertFalse(LuckHelper.hasStar(game.player, 3));

            // 11 nodes: an 11% chance of one tier up. Seed 72271 rolls 0.0996, seed 1000 rolls 0.71.
            ItemStack sword = new ItemStack(Items.f_42383_);
            LuckHelper.tryUpgradeFoundItem(game.player, sword, RandomSource.create(72271L));
            assertEquals(ItemTier.UNCOMMON, TierManager.getTier(sword));
            // A losing roll leaves the tier already gained in place rather than resetting it.
            LuckHelper.tryUpgradeFoundItem(game.player, sword, RandomSource.create(1000L));
            assertEquals(ItemTier.UNCOMMON, TierManager.getTier(sword));
            ItemStack mythic = new ItemStack(Items.f_42383_);
            TierManager.setTier(mythic, ItemTier.MYTHIC);
            // A MYTHIC sword stays MYTHIC even on the seed that upgraded the plain sword.
            LuckHelper.tryUpgradeFoundItem(game.player, mythic, RandomSource.create(72271L));
            assertEquals(ItemTier.MYTHIC, TierManager.getTier(mythic));
            ItemStack ingot = new ItemStack(Items.f_42416_);
            // The second item type gets no tier at all, even on the winning seed.
            LuckHelper.tryUpgradeFoundItem(game.player, ingot, RandomSource.create(72271L));
            assertFalse(TierManager.hasTier(ingot));

            // Worn to 10..50% left, then 11 nodes take 22% off that damage.
            ItemStack found = new ItemStack(Items.f_42383_);
            ItemStack plain = new ItemStack(Items.f_42383_);
            // Both stacks use seed 7 and so start from the same wear. The Luck version keeps 78%
            // of that damage, rounded, since 11 nodes x 2% = 22% off.
            TierManager.applyRandomLootDurability(plain, RandomSource.create(7L));
            LuckHelper.applyFoundItemDurability(game.player, found, RandomSource.create(7L));
            assertEquals(Math.round(plain.m_41773_() * 0.78f), found.m_41773_());
            assertTrue(found.m_41773_() < plain.m_41773_());
        }
    }
}
