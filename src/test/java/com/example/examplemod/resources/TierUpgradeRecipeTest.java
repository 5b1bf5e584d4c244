/*
 * Checks the mod's tier upgrade crafting recipes through the server's recipe manager, using a 3x3
 * grid filled slot by slot in row-major order. A second test checks which "pzc" recipes a fresh
 * player is given at login.
 */
package com.example.examplemod.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.example.examplemod.TestGame;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;

import org.junit.jupiter.api.Test;

/** The tier upgrade recipes of data/pzc/recipes. */
class TierUpgradeRecipeTest {
    /**
     * The five ids tier_upgrade_0 to tier_upgrade_4, as a set so the comparison ignores order.
     */
    private static final Set<ResourceLocation> UPGRADES = List.of(0, 1, 2, 3, 4).stream()
            .map(n -> new ResourceLocation("pzc", "tier_upgrade_" + n)).collect(Collectors.toSet());

    @Test
    void anIronBlockAnUndamagedSwordAndIronIngotsCraftTheSwordAtTierOneButNotADamagedSword() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            TransientCraftingContainer grid = new TransientCraftingContainer(3, 3);
            // Slots 0 to 2 form the top row and 6 to 8 the bottom row; 5 ends the middle row. Slot
            // 3 gets the block and slot 4, the centre, the sword.
            for (int slot : new int[] {0, 1, 2, 5, 6, 7, 8}) {
                grid.m_6836_(slot, new ItemStack(Items.f_42416_));
            }
            grid.m_6836_(3, new ItemStack(Items.f_41913_));
            ItemStack sword = new ItemStack(Items.f_42383_);
            grid.m_6836_(4, sword);

            var recipe = game.server.m_129894_().m_44015_(RecipeType.CRAFTING, grid, level).orElseThrow();
            // The grid matches tier_upgrade_0, and its result is the same item raised to UNCOMMON.
            assertEquals(new ResourceLocation("pzc", "tier_upgrade_0"), recipe.m_6423_());
            ItemStack result = recipe.m_5874_(grid, level.m_9598_());
            assertTrue(result.m_150930_(Items.f_42383_));
            assertEquals(ItemTier.UNCOMMON, TierManager.getTier(result));

            // The stack placed in slot 4 is changed after placement. The lookup then finds no
            // recipe at all, so a damaged sword matches none of the upgrades.
            sword.m_41721_(1);
            assertTrue(game.server.m_129894_().m_44015_(RecipeType.CRAFTING, grid, level).isEmpty());
        }
    }

    @Test
    void loginAwardsTheFiveUpgradeRecipes() {
        try (TestGame game = new TestGame()) {
            // Only recipes in the "pzc" namespace are compared, so vanilla recipes known to the
            // player don't affect the result.
            assertEquals(UPGRADES, game.player.knownRecipes.stream()
                    .filter(id -> id.m_135827_().equals("pzc")).collect(Collectors.toSet()));
        }
    }
}
