/*
 * Tests of the scarecrow. Placing it, or claiming it by a right-click, stores the owner and that
 * owner's farming nodes. A right-click shows the bonus on the action bar. After its chunk is
 * reloaded with time passed, it grows young crops in its area. crop lays soil and a crop at an
 * offset from AT and age reads the crop back. waitOutTheLoadDelay runs the 20 ticks the scarecrow
 * waits after a load with random ticks off for all but the last tick, so the growth the tests see
 * comes from the scarecrow.
 */
package com.example.examplemod.block;

import static com.example.examplemod.block.BlockPlay.setPoints;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModBlocks;
import com.example.examplemod.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;

import org.junit.jupiter.api.Test;

/** The scarecrow records its owner's farming nodes and grows young crops after a reload. */
class ScarecrowTest {
    private static final BlockPos AT = new BlockPos(20, 64, 20);

    /**
     * Puts a soil block under the spot and the crop at the given age on it, both with flag 3, and
     * returns the crop's position.
     */
    private static BlockPos crop(ServerLevel level, int dx, int dz, int age) {
        BlockPos pos = AT.m_7918_(dx, 0, dz);
        level.m_7731_(pos.m_7495_(), Blocks.f_50093_.m_49966_(), 3);
        level.m_7731_(pos, ((CropBlock) Blocks.f_50092_).m_52289_(age), 3);
        return pos;
    }

    private static int age(ServerLevel level, BlockPos pos) {
        return ((CropBlock) Blocks.f_50092_).m_52305_(level.m_8055_(pos));
    }

    /** The 20 ticks a loaded scarecrow waits before it grows the crops; no random ticks meanwhile. */
    private static void waitOutTheLoadDelay(TestGame game) {
        // Random tick speed goes to 0 for 19 ticks and to 3 for the 20th, when the scarecrow acts.
        // It is left at 3 afterwards, whatever it was before.
        GameRules rules = game.server.getGameRules();
        rules.setInt(GameRules.f_46143_, 0);
        game.tick(19);
        rules.setInt(GameRules.f_46143_, 3);
        game.tick(1);
    }

    @Test
    void theOwnersNodesGrowYoungCropsInItsAreaAfterAReload() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            // 24000 points: 10 normal nodes, +50%.
            setPoints(game.player, SkillType.FARMING, 24000);
            assertEquals(InteractionResult.CONSUME, BlockPlay.place(game.player, ModItems.SCARECROW_ITEM.get(), AT));
            // Placing as the player records that player as owner and reads the node count from the
            // points the player has at that moment.
            ScarecrowBlockEntity scarecrow = (ScarecrowBlockEntity) level.m_7702_(AT);
            assertEquals(game.player.m_20148_(), scarecrow.getOwnerUUID());
            assertEquals(10, scarecrow.getFarmingNodes());
            // The right-click shows the bonus for those nodes on the action bar.
            assertEquals(InteractionResult.CONSUME, BlockPlay.use(game.player, AT));
            assertTrue(game.player.actionBar.getString().endsWith("+50%"));

            // inside sits at the corner four blocks out in both x and z, while outside is five
            // blocks along x, just past the area.
            BlockPos inside = crop(level, 4, -4, 1);
            BlockPos outside = crop(level, 5, 0, 1);
            game.tick(1);
            // 8192 ticks at random tick speed 3: 6 random ticks a block, half of them grow: 3 stages.
            BlockPlay.reloadLater(level, AT, 8192 - 20);
            waitOutTheLoadDelay(game);
            assertEquals(4, age(level, inside));
            assertEquals(1, age(level, outside));
        }
    }

    @Test
    void anotherPlayersUseIsRefusedAndAnUnownedOneIsClaimed() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            setPoints(game.player, SkillType.FARMING, 24000);
            // The block is set straight into the level rather than placed by a player, so it has
            // no owner and 0 nodes until someone uses it.
            level.m_7731_(AT, ModBlocks.SCARECROW_BLOCK.get().m_49966_(), 3);
            ScarecrowBlockEntity scarecrow = (ScarecrowBlockEntity) level.m_7702_(AT);
            assertEquals(0, scarecrow.getFarmingNodes());
            // The first right-click claims it, storing the user as owner and reading that player's
            // 10 nodes.
            BlockPlay.use(game.player, AT);
            assertEquals(game.player.m_20148_(), scarecrow.getOwnerUUID());
            assertEquals(10, scarecrow.getFarmingNodes());

            ServerPlayer other = game.server.joinPlayer("Other", 0);
            // A second player with more points is refused: the click is consumed, the message has
            // no percentage, and the stored node count stays 10.
            setPoints(other, SkillType.FARMING, 48000);
            assertEquals(InteractionResult.CONSUME, BlockPlay.use(other, AT));
            assertTrue(other.actionBar != null && !other.actionBar.getString().contains("%"));
            assertEquals(10, scarecrow.getFarmingNodes());
        }
    }

    @Test
    void onlyTheStrongestScarecrowGrowsACropTheyShare() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            // The first scarecrow is placed at 24000 points, and the points go up to 48000 before
            // the second. So the one four blocks along x stores more nodes.
            setPoints(game.player, SkillType.FARMING, 24000);
            BlockPlay.place(game.player, ModItems.SCARECROW_ITEM.get(), AT);
            BlockPos stronger = AT.m_7918_(4, 0, 0);
            setPoints(game.player, SkillType.FARMING, 48000);
            BlockPlay.place(game.player, ModItems.SCARECROW_ITEM.get(), stronger);
            // shared at +2 lies in both areas, and own at -2 lies only in the weaker scarecrow's
            // area.
            BlockPos shared = crop(level, 2, 0, 0);
            BlockPos own = crop(level, -2, 0, 0);
            game.tick(1);
            // Only the weaker one reloads: it grows its own crop, not the one the stronger covers.
            BlockPlay.reloadLater(level, AT, 8192 - 20);
            waitOutTheLoadDelay(game);
            // own grows three stages from 0 while the weaker scarecrow catches up. shared stays at
            // 0 because the stronger one covers it, and the stronger one was not reloaded.
            assertEquals(3, age(level, own));
            assertEquals(0, age(level, shared));
        }
    }
}
