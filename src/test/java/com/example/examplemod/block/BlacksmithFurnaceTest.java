/*
 * Drives a blacksmith furnace through TestGame: placing, opening and breaking it, shift-clicking
 * into and out of its menu, and timing its smelting with and without an owner's Blacksmithing
 * points. Each test starts a fresh server with one player, and BlockPlay.setPoints sets that
 * player's skill points. The tests rely on this slot layout: inputs from 0, fuel from 30, outputs
 * 36 to 71, and then the player's inventory up to menu slot 107.
 */
package com.example.examplemod.block;

import static com.example.examplemod.block.BlockPlay.setPoints;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import com.example.examplemod.TestGame;
import com.example.examplemod.menu.BlacksmithFurnaceMenu;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModBlocks;
import com.example.examplemod.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The blacksmith furnace, its menu and its smelting. */
class BlacksmithFurnaceTest {
    /**
     * The furnace always goes at this fixed spot next to the joined player, so BlockPlay.place and
     * use can target it.
     */
    private static final BlockPos AT = new BlockPos(2, 64, 0);

    /** The player places a furnace next to where they stand and opens it. */
    private static BlacksmithFurnaceMenu placeAndOpen(ServerPlayer player) {
        // CONSUME is what both placing and opening return on success.
        assertEquals(InteractionResult.CONSUME, BlockPlay.place(player, ModItems.BLACKSMITH_FURNACE_ITEM.get(), AT));
        assertEquals(InteractionResult.CONSUME, BlockPlay.use(player, AT));
        return (BlacksmithFurnaceMenu) player.containerMenu;
    }

    private static int count(BlacksmithFurnaceBlockEntity furnace, Item item) {
        // Sums the given item across all furnace slots, so results spread over several output
        // slots still count together.
        return furnace.getItems().stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    @Test
    void theOwnerPlacesOpensAndBreaksItAndOthersAreRefused() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            setPoints(game.player, SkillType.BLACKSMITHING, 26000);
            BlacksmithFurnaceMenu menu = placeAndOpen(game.player);
            BlacksmithFurnaceBlockEntity furnace = (BlacksmithFurnaceBlockEntity) level.m_7702_(AT);
            // Placing records the placer as owner and copies their 26000 points into the furnace.
            assertEquals(game.player.m_20148_(), furnace.getOwnerUuid());
            assertEquals(26000, furnace.getBlacksmithingPoints());
            // The furnace item was taken from the player's hand when it was placed.
            assertTrue(game.player.m_150109_().getSelected().m_41619_());

            assertSame(furnace, menu.getFurnace());
            // 72 furnace slots plus the player's 36 inventory slots.
            assertEquals(72 + 36, menu.f_38839_.size());
            assertTrue(menu.m_6875_(game.player));
            assertEquals("block.pzc.blacksmith_furnace",
                    ((TranslatableContents) game.player.openScreen.title().m_214077_()).m_237508_());
            // The screen's factory builds the client-side menu, which must resolve to the same
            // block entity.
            BlacksmithFurnaceMenu clientCopy =
                    (BlacksmithFurnaceMenu) game.player.openScreen.createMenu(game.player.m_150109_());
            assertSame(furnace, clientCopy.getFurnace());

            // Input slots take only what smelts; fuel slots only fuel; outputs nothing.
            assertFalse(menu.f_38839_.get(0).m_5857_(new ItemStack(Items.f_42500_)));
            assertTrue(menu.f_38839_.get(0).m_5857_(new ItemStack(Items.RAW_IRON)));
            assertFalse(menu.f_38839_.get(30).m_5857_(new ItemStack(Items.RAW_IRON)));
            assertTrue(menu.f_38839_.get(30).m_5857_(new ItemStack(Items.f_42413_)));
            assertFalse(menu.f_38839_.get(36).m_5857_(new ItemStack(Items.f_42413_)));

            ServerPlayer other = game.server.joinPlayer("Other", 0);
            // A non-owner's use still returns CONSUME, but it opens no menu and sends an
            // action-bar message instead.
            assertEquals(InteractionResult.CONSUME, BlockPlay.use(other, AT));
            assertTrue(other.actionBar != null && other.containerMenu == null);
            assertFalse(menu.m_6875_(other));

            furnace.m_6836_(0, new ItemStack(Items.RAW_IRON, 5));
            furnace.m_6836_(30, new ItemStack(Items.f_42413_, 2));
            // Breaking the furnace drops the stored inputs and fuel along with the furnace item
            // itself, counted by item across every item entity within 2 blocks.
            assertTrue(level.breakBlock(game.player, AT));
            assertNull(level.m_7702_(AT));
            Map<Item, Integer> drops = new HashMap<>();
            for (ItemEntity drop : level.m_45976_(ItemEntity.class, new AABB(AT).m_82400_(2))) {
                drops.merge(drop.m_32055_().m_41720_(), drop.m_32055_().m_41613_(), Integer::sum);
            }
            assertEquals(Map.of(Items.RAW_IRON, 5, Items.f_42413_, 2, ModItems.BLACKSMITH_FURNACE_ITEM.get(), 1), drops);
        }
    }

    @Test
    void quickMoveSortsFuelAndOreAndPaysForTheOutput() {
        try (TestGame game = new TestGame()) {
            BlacksmithFurnaceMenu menu = placeAndOpen(game.player);
            BlacksmithFurnaceBlockEntity furnace = menu.getFurnace();
            var hotbar = game.player.m_150109_().items;
            hotbar.set(0, new ItemStack(Items.f_42413_, 10));
            hotbar.set(1, new ItemStack(Items.RAW_IRON, 4));
            hotbar.set(2, new ItemStack(Items.f_42500_, 3));
            // The hotbar sits at menu slots 99..107.
            assertEquals(10, menu.m_7648_(game.player, 99).m_41613_());
            assertEquals(4, menu.m_7648_(game.player, 100).m_41613_());
            // The third stack fits no furnace slot, so quick move returns empty and the hotbar
            // keeps all 3.
            assertTrue(menu.m_7648_(game.player, 101).m_41619_());
            // The fuel lands in fuel slot 30 and the ore in input slot 0.
            assertEquals(10, furnace.m_8020_(30).m_41613_());
            assertEquals(4, furnace.m_8020_(0).m_41613_());
            assertEquals(3, hotbar.get(2).m_41613_());

            furnace.m_6836_(36, new ItemStack(Items.f_42416_, 7));
            // Taking 7 results out of output slot 36 pays 7 Blacksmithing points, one per item.
            assertEquals(7, menu.m_7648_(game.player, 36).m_41613_());
            assertTrue(furnace.m_8020_(36).m_41619_());
            assertEquals(7, BlockPlay.skills(game.player).getPoints(SkillType.BLACKSMITHING));
        }
    }

    @Test
    void smeltsRawIronWithCoalIntoTheFirstOutputAfterTheCookTime() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            // The block is set directly with flag 3 instead of placed by a player, so no owner
            // points apply and the base timings are checked.
            level.m_7731_(AT, ModBlocks.BLACKSMITH_FURNACE_BLOCK.get().m_49966_(), 3);
            BlacksmithFurnaceBlockEntity furnace = (BlacksmithFurnaceBlockEntity) level.m_7702_(AT);
            furnace.m_6836_(0, new ItemStack(Items.RAW_IRON, 2));
            furnace.m_6836_(30, new ItemStack(Items.f_42413_));
            game.tick(100);
            // Saved and loaded again, it goes on where it was.
            furnace = (BlacksmithFurnaceBlockEntity) BlockPlay.reloadLater(level, AT, 0);
            assertEquals(100, furnace.getCookTime());
            game.tick(99);
            assertEquals(0, count(furnace, Items.f_42416_));
            // 1600 is the fuel's burn duration with no owner bonus.
            assertEquals(1600, furnace.getBurnDuration());
            assertTrue(level.m_8055_(AT).m_61143_(BlacksmithFurnaceBlock.LIT));
            // Tick 200 finishes the cook, leaving one result in slot 36, one raw iron in the input
            // and the single fuel item used up.
            game.tick(1);
            assertEquals(1, furnace.m_8020_(36).m_41613_());
            assertTrue(furnace.m_8020_(36).m_150930_(Items.f_42416_));
            assertEquals(1, furnace.m_8020_(0).m_41613_());
            assertTrue(furnace.m_8020_(30).m_41619_());
        }
    }

    @Test
    void anOnlineOwnersNodesAndFirstStarSpeedItUpUntilTheyLeave() {
        try (TestGame game = new TestGame()) {
            // 26000 points: 11 normal nodes (x1.22) and 2 stars.
            setPoints(game.player, SkillType.BLACKSMITHING, 26000);
            BlacksmithFurnaceMenu menu = placeAndOpen(game.player);
            BlacksmithFurnaceBlockEntity furnace = menu.getFurnace();
            furnace.m_6836_(0, new ItemStack(Items.RAW_IRON, 2));
            furnace.m_6836_(30, new ItemStack(Items.f_42413_));
            // 200 divided by 1.22 is about 163.9, so the first result needs 164 ticks instead of
            // 200. After 163 ticks, the progress scaled to 200 reads 198, and the burn has
            // stretched to 1920 ticks against the base 1600.
            game.tick(163);
            assertEquals(1920, furnace.getBurnDuration());
            assertEquals(198, menu.getCookProgress(200));
            assertTrue(menu.isBurning());
            game.tick(1);
            assertEquals(1, count(furnace, Items.f_42416_));

            // Removing the owner from the player list drops the bonus, so the second result takes
            // the full 200 ticks.
            game.server.m_6846_().remove(game.player);
            game.tick(199);
            assertEquals(1, count(furnace, Items.f_42416_));
            game.tick(1);
            assertEquals(2, count(furnace, Items.f_42416_));
        }
    }

    @Test
    void aBlockedOutputSkipsItsInput() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            level.m_7731_(AT, ModBlocks.BLACKSMITH_FURNACE_BLOCK.get().m_49966_(), 3);
            BlacksmithFurnaceBlockEntity furnace = (BlacksmithFurnaceBlockEntity) level.m_7702_(AT);
            // Slots 36 to 70 are full stacks of the first input's result, and slot 71 has room for
            // only one more f_42417_, so the first input's result has nowhere to go.
            for (int slot = 36; slot < 71; slot++) {
                furnace.m_6836_(slot, new ItemStack(Items.f_42416_, 64));
            }
            furnace.m_6836_(71, new ItemStack(Items.f_42417_, 63));
            furnace.m_6836_(0, new ItemStack(Items.RAW_IRON));
            furnace.m_6836_(1, new ItemStack(Items.RAW_GOLD));
            furnace.m_6836_(30, new ItemStack(Items.f_42413_));
            game.tick(200);
            // Input 0 was skipped, and input 1 smelted into the last free space in slot 71.
            assertEquals(64, furnace.m_8020_(71).m_41613_());
            assertEquals(1, furnace.m_8020_(0).m_41613_());
            assertTrue(furnace.m_8020_(1).m_41619_());
            game.tick(1);
            // With every output full, cooking stops and the cook time resets to 0.
            assertEquals(0, furnace.getCookTime());
        }
    }

    @Test
    void onlyTheThirdStarDoublesResults() {
        try (TestGame game = new TestGame()) {
            // A one-tick recipe, so many results come quickly.
            game.server.m_129894_().addRecipe(new SmeltingRecipe(new ResourceLocation("pzc_test", "diamond"),
                    Ingredient.m_43929_(Items.f_42616_), new ItemStack(Items.f_42415_), 1));
            // 35999 points is one short of the third star, so 64 inputs of the one-tick recipe
            // give exactly 64 results.
            setPoints(game.player, SkillType.BLACKSMITHING, 35999);
            BlacksmithFurnaceMenu menu = placeAndOpen(game.player);
            BlacksmithFurnaceBlockEntity furnace = menu.getFurnace();
            furnace.m_6836_(30, new ItemStack(Items.f_42413_));
            furnace.m_6836_(0, new ItemStack(Items.f_42616_, 64));
            game.tick(64);
            assertEquals(64, count(furnace, Items.f_42415_));

            // At 36000 points the third star is reached, and the owner uses the furnace again
            // before the next 192 inputs go in.
            setPoints(game.player, SkillType.BLACKSMITHING, 36000);
            BlockPlay.use(game.player, AT);
            for (int slot = 0; slot < 3; slot++) {
                furnace.m_6836_(slot, new ItemStack(Items.f_42616_, 64));
            }
            game.tick(192);
            assertEquals(0, count(furnace, Items.f_42616_));
            int made = count(furnace, Items.f_42415_) - 64;
            // All 192 inputs are used up, and the extra output lies strictly between none and
            // doubling every one, so the third star doubles only some results.
            assertTrue(made > 192 && made < 192 * 2, "made " + made);
        }
    }
}
