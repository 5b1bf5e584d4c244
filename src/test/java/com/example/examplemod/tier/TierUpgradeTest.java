/*
 * Tests the tier upgrade recipe and the creative tab contents. Recipes are built from JSON through
 * the registered serializer and matched against a 3×3 grid. The grid holds a special item left of
 * centre, the item to upgrade in the centre and a filler in the other seven slots. The tab test
 * checks the mod items first and then every gear item at each tier.
 */
package com.example.examplemod.tier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.registry.ModCreativeTabs;
import com.example.examplemod.registry.ModRecipes;
import com.google.gson.JsonParser;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;

/** The tier upgrade recipe and the creative tab. */
class TierUpgradeTest {
    /** A recipe as the serializer reads it from its JSON file. */
    static TierUpgradeRecipe recipe(String json) {
        // Reads the recipe through the serializer's JSON path under a fixed id, just as it would
        // be read from a data file.
        return ModRecipes.TIER_UPGRADE_SERIALIZER.get().m_6729_(new ResourceLocation("pzc", "test_upgrade"),
                JsonParser.parseString(json).getAsJsonObject());
    }

    static TransientCraftingContainer grid(Item special, ItemStack center, Item filler) {
        TransientCraftingContainer grid = new TransientCraftingContainer(3, 3);
        for (int slot = 0; slot < 9; slot++) {
            // Slot 3 (left of centre) gets the special item, slot 4 the centre stack, and the
            // other seven the filler.
            grid.m_6836_(slot, slot == 3 ? new ItemStack(special) : slot == 4 ? center : new ItemStack(filler));
        }
        return grid;
    }

    @Test
    void ironBlockAndIngotsLiftAnUndamagedSwordToUncommonButNotADamagedOne() {
        try (TestGame game = new TestGame()) {
            game.server.m_129894_().addRecipe(recipe("{\"type\":\"pzc:tier_upgrade\",\"fromTier\":0}"));
            ItemStack sword = new ItemStack(Items.f_42383_);
            TransientCraftingContainer grid = grid(Items.f_41913_, sword, Items.f_42416_);
            var found = game.server.m_129894_().m_44015_(RecipeType.CRAFTING, grid, game.player.m_9236_());
            ItemStack result = TierTest.take(game.player, grid, found.orElseThrow().m_5874_(grid, game.player.m_9236_().m_9598_()));
            // An untiered sword counts as tier 0, so it becomes UNCOMMON (ordinal 1).
            assertEquals(ItemTier.UNCOMMON, TierManager.getTier(result));
            assertEquals(Items.f_42383_, result.m_41720_());
            // Taking the result uses up every slot, including the centre sword.
            assertTrue(grid.m_7983_());

            // Damage of just 1 is enough to stop the recipe matching.
            sword.m_41721_(1);
            grid = grid(Items.f_41913_, sword, Items.f_42416_);
            assertFalse(game.server.m_129894_().m_44015_(RecipeType.CRAFTING, grid, game.player.m_9236_()).isPresent());
        }
    }

    @Test
    void eachTierHasItsMaterialsAndABoundRecipeTakesOnlyItsItem() {
        // The special and filler items for tiers 1 to 4, in that order, indexed by from − 1.
        Item[][] materials = {{Items.f_41912_, Items.f_42417_}, {Items.f_41959_, Items.f_42415_},
                {Items.f_42418_, Items.f_42419_}, {Items.f_42686_, Items.f_42418_}};
        for (int from = 1; from <= 4; from++) {
            TierUpgradeRecipe recipe = recipe("{\"fromTier\":" + from + ",\"item\":\"minecraft:diamond_sword\"}");
            ItemStack center = TierTest.tiered(Items.f_42388_, ItemTier.fromOrdinal(from));
            TransientCraftingContainer grid = grid(materials[from - 1][0], center, materials[from - 1][1]);
            assertTrue(recipe.m_5818_(grid, null));
            // The stack size is raised to 2 after matching, and the result still comes out as one
            // item one tier higher.
            center.m_41764_(2);
            ItemStack result = recipe.m_5874_(grid, null);
            assertEquals(from + 1, TierManager.getTier(result).ordinal());
            assertEquals(1, result.m_41613_());
            assertFalse(recipe.m_5818_(grid(Items.f_41913_, center, Items.f_42416_), null));
            // The right materials around a different item do not match, because the recipe is
            // bound to diamond_sword.
            assertFalse(recipe.m_5818_(grid(materials[from - 1][0], TierTest.tiered(Items.f_42383_, ItemTier.fromOrdinal(from)),
                    materials[from - 1][1]), null));
        }
        // fromTier 0 refuses a RARE sword, so the centre's tier must equal fromTier.
        assertFalse(recipe("{\"fromTier\":0}").m_5818_(grid(Items.f_41913_, TierTest.tiered(Items.f_42383_, ItemTier.RARE),
                Items.f_42416_), null));
        // fromTier 5 does not match a MYTHIC sword either.
        assertFalse(recipe("{\"fromTier\":5}").m_5818_(grid(Items.f_41913_, TierTest.tiered(Items.f_42383_, ItemTier.MYTHIC),
                Items.f_42416_), null));
    }

    @Test
    void creativeTabListsTheModItemsThen42GearItemsAtEachOfSixTiers() {
        // The mods are loaded so that the tab and its registry objects exist before building.
        ModLoader.loadMods();
        List<ItemStack> stacks = ModCreativeTabs.PZC_TAB.get().buildContents();
        // 20 mod items followed by 42 × 6 = 252 tiered stacks, 272 in all.
        assertEquals(20 + 42 * 6, stacks.size());
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack stack = stacks.get(i);
            String namespace = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).m_135827_();
            if (i < 20) {
                assertEquals("pzc", namespace);
                assertFalse(TierManager.hasTier(stack));
            } else {
                assertEquals("minecraft", namespace);
                assertTrue(TierManager.isApplicableItem(stack));
                // The tiers cycle 0–5 within each block of six; for example i = 27 gives ordinal
                // 1.
                assertEquals((i - 20) % 6, TierManager.getTier(stack).ordinal());
                // 20 + (i − 20)/6 × 6 is the first stack of i's block (26 for i = 27), so all six
                // stacks in a block are the same item.
                assertEquals(stacks.get(20 + (i - 20) / 6 * 6).m_41720_(), stack.m_41720_());
            }
        }
        assertEquals(42, stacks.stream().skip(20).map(ItemStack::m_41720_).distinct().count());
    }
}
