/*
 * Tests of the master anvil, driven through BlockPlay as a player would use it. placeAndOpen sets
 * the blacksmithing points, places the anvil at AT and right-clicks it to get the opened menu.
 * fill puts two inputs into slots 0 and 1 and hands back slot 2, and take pulls one result out as
 * the player. Each test builds its own TestGame and closes it through try-with-resources, so no
 * anvil, points or level events carry over between tests. The asserted numbers pin the repair per
 * ingot, the combine bonus, the points awarded, who may use the anvil and how fast it wears.
 */
package com.example.examplemod.block;

import static com.example.examplemod.block.BlockPlay.setPoints;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.menu.MasterAnvilMenu;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** The master anvil repairs and combines for an online owner with the second star. */
class MasterAnvilTest {
    /**
     * Every test places its anvil here, and the later right-clicks by a second player, or by the
     * owner with changed points, go to this same spot.
     */
    private static final BlockPos AT = new BlockPos(0, 64, 2);

    /**
     * Points are set first so that the first opening already sees the player's level. Both the
     * place and the right-click must answer CONSUME. The cast holds only when the click opened a
     * MasterAnvilMenu as the player's open container.
     */
    private static MasterAnvilMenu placeAndOpen(ServerPlayer player, int blacksmithing) {
        setPoints(player, SkillType.BLACKSMITHING, blacksmithing);
        assertEquals(InteractionResult.CONSUME, BlockPlay.place(player, ModItems.MASTER_ANVIL_ITEM.get(), AT));
        assertEquals(InteractionResult.CONSUME, BlockPlay.use(player, AT));
        return (MasterAnvilMenu) player.containerMenu;
    }

    /**
     * Builds a fresh single sword with the given damage, so each fill gets new inputs; the tests
     * use 100 and 200.
     */
    private static ItemStack sword(int damage) {
        ItemStack sword = new ItemStack(Items.f_42383_);
        sword.m_41721_(damage);
        return sword;
    }

    /** Puts the two inputs in and returns the result slot. */
    private static Slot fill(MasterAnvilMenu menu, ItemStack left, ItemStack right) {
        // Setting the inputs is what makes the menu compute its result, so slot 2 can be read at
        // once. A later fill overwrites both inputs, including whatever an earlier take left
        // behind.
        menu.f_38839_.get(0).m_5852_(left);
        menu.f_38839_.get(1).m_5852_(right);
        return menu.f_38839_.get(2);
    }

    /**
     * The pickup check must pass first; it fails on an empty result, as the wrong-material test
     * shows. Then the slot's take step runs on one item removed from it, and that is where the
     * asserts find inputs used up, points added and the anvil worn.
     */
    private static void take(Slot result, ServerPlayer player) {
        assertTrue(result.m_8010_(player));
        result.m_142406_(player, result.m_6201_(1));
    }

    @Test
    void aTwoStarOwnerRepairsASwordWithThreeIngots() {
        try (TestGame game = new TestGame()) {
            // 24000 points: 12 nodes, 2 stars.
            MasterAnvilMenu menu = placeAndOpen(game.player, 24000);
            assertEquals(game.player.m_20148_(), menu.getAnvil().getOwnerUuid());
            // At 79 per ingot, 200 damage goes to 121 after one ingot, 42 after two and 0 after
            // the third, so two of the five ingots stay in the right slot.
            Slot result = fill(menu, sword(200), new ItemStack(Items.f_42416_, 5));
            assertEquals(0, result.m_7993_().m_41773_());
            take(result, game.player);
            assertTrue(menu.f_38839_.get(0).m_7993_().m_41619_());
            assertEquals(2, menu.f_38839_.get(1).m_7993_().m_41613_());
            // Three ingots were spent, and the points rose by three over the 24000 set before.
            assertEquals(24003, BlockPlay.skills(game.player).getPoints(SkillType.BLACKSMITHING));
        }
    }

    @Test
    void repairRulesCombineSumsWithFifteenPercentAndStopAtZeroDamage() {
        try (TestGame game = new TestGame()) {
            MasterAnvilMenu menu = placeAndOpen(game.player, 24000);
            // 79 per ingot: one ingot takes 100 damage to 21, two reach 0 and leave the third.
            assertEquals(21, fill(menu, sword(100), new ItemStack(Items.f_42416_, 1)).m_7993_().m_41773_());
            // Three ingots go in, but the repair stops once damage reaches 0, so only two are
            // used.
            Slot result = fill(menu, sword(100), new ItemStack(Items.f_42416_, 3));
            take(result, game.player);
            assertEquals(1, menu.f_38839_.get(1).m_7993_().m_41613_());

            // 50 + 50 left, + 38 (15% of 250): damage 112; only the second sword is used.
            result = fill(menu, sword(200), sword(200));
            // The bonus of 37.5 rounds up to 38, so 138 of the 250 durability remains.
            assertEquals(112, result.m_7993_().m_41773_());
            take(result, game.player);
            assertTrue(menu.f_38839_.get(1).m_7993_().m_41619_());
        }
    }

    @Test
    void aWrongMaterialAOneStarOwnerOrAnotherPlayerGetNothing() {
        try (TestGame game = new TestGame()) {
            MasterAnvilMenu menu = placeAndOpen(game.player, 24000);
            // This right input is not the sword's repair material, so no result appears and the
            // pickup check refuses it.
            Slot result = fill(menu, sword(200), new ItemStack(Items.f_42417_, 3));
            assertTrue(result.m_7993_().m_41619_());
            assertFalse(result.m_8010_(game.player));

            ServerPlayer other = game.server.joinPlayer("Other", 0);
            // A player who is not the owner gets CONSUME from the click but no menu, only an
            // action bar message.
            assertEquals(InteractionResult.CONSUME, BlockPlay.use(other, AT));
            assertTrue(other.actionBar != null && other.containerMenu == null);

            // One point below the 24000 that gives two stars, the menu still opens but yields
            // nothing.
            setPoints(game.player, SkillType.BLACKSMITHING, 23999);
            BlockPlay.use(game.player, AT);
            menu = (MasterAnvilMenu) game.player.containerMenu;
            assertTrue(fill(menu, sword(200), new ItemStack(Items.f_42416_, 3)).m_7993_().m_41619_());
            // Closing the menu hands the inputs back, so the sword and the ingot turn up in the
            // player's inventory.
            menu.m_6877_(game.player);
            Item[] back = game.player.m_150109_().items.stream().map(ItemStack::m_41720_).toArray(Item[]::new);
            assertTrue(java.util.List.of(back).containsAll(java.util.List.of(Items.f_42383_, Items.f_42416_)));
        }
    }

    @Test
    void repairsWearTheAnvilExceptAtTheFourthStar() {
        try (TestGame game = new TestGame()) {
            // At 48000 points, the fourth star, a hundred repairs leave the anvil's DAMAGE at 0
            // and record no level event.
            MasterAnvilMenu menu = placeAndOpen(game.player, 48000);
            Level level = game.player.m_9236_();
            for (int i = 0; i < 100; i++) {
                take(fill(menu, sword(200), new ItemStack(Items.f_42416_, 3)), game.player);
            }
            assertEquals(0, level.m_8055_(AT).m_61143_(MasterAnvilBlock.DAMAGE));
            assertTrue(level.levelEvents.isEmpty());

            // One point below 48000, the same hundred repairs now wear the anvil.
            setPoints(game.player, SkillType.BLACKSMITHING, 47999);
            BlockPlay.use(game.player, AT);
            menu = (MasterAnvilMenu) game.player.containerMenu;
            for (int i = 0; i < 100; i++) {
                take(fill(menu, sword(200), new ItemStack(Items.f_42416_, 3)), game.player);
            }
            // 12% a repair: worn a stage (event 1030) at a time, broken (1029) past the third stage.
            assertEquals(1030, level.levelEvents.get(0).type());
            assertEquals(1029, level.levelEvents.get(2).type());
            // Once the anvil has broken, no block entity is left at AT.
            assertNull(level.m_7702_(AT));
        }
    }
}
