/*
 * Builds dungeon structures straight into the server level, moves the player into and around them,
 * and checks how DungeonManager and DungeonLoot respond. The responses checked are spawning a
 * tagged guard, keeping it on the player, sending reinforcements once, calling the assault off,
 * protecting blocks and chests, and filling the treasure once. Dungeon keys have the form
 * TYPE@x,z, taken from the minimum corner of the structure's box, as in PYRAMID. After each move
 * the test runs 20 or 40 ticks before checking, so the manager has had time to react.
 */
package com.example.examplemod.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.group.GroupManager;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;

import org.junit.jupiter.api.Test;

/** Desert pyramids and jungle temples ambush the player who reaches their treasure. */
class DungeonTest {
    /**
     * Key under which the pyramid built by pyramid() is tracked and its guards and chests are
     * tagged.
     */
    static final String PYRAMID = "DESERT_PYRAMID@400,400";

    static void place(ServerLevel level, String id, BoundingBox box) {
        // Looks the structure up by id in the level's structure registry and places a start made
        // of one anonymous piece, so the given box alone sets the dungeon's bounds.
        Structure structure = level.m_9598_().m_175515_(Registries.f_256944_).m_7745_(new ResourceLocation(id));
        level.placeStructure(new StructureStart(structure, List.of(new StructurePiece(box) {})));
    }

    /**
     * Goes through every entity in the level and keeps the living mobs whose guardian tag equals
     * key, so killed or removed guards drop out.
     */
    static List<Mob> guardians(ServerLevel level, String key) {
        List<Mob> out = new ArrayList<>();
        for (Entity e : level.m_8583_()) {
            if (e instanceof Mob mob && mob.m_6084_() && key.equals(mob.getPersistentData().m_128461_(DungeonManager.GUARDIAN_TAG))) {
                out.add(mob);
            }
        }
        return out;
    }

    static boolean told(ServerPlayer player, String key) {
        // Matches the quoted key in each message's text form, which for a translatable component
        // prints the key in single quotes.
        return player.messages.stream().anyMatch(c -> c.toString().contains("'" + key + "'"));
    }

    static void kill(TestGame game, Mob mob) {
        // A single 1000-point attack from the player is expected to kill any guard in one hit.
        mob.m_6469_(game.player.m_269291_().playerAttack(game.player), 1000.0F);
    }

    /** A pyramid at x/z 400..420 reaching down to y 55, a roof over its centre row, a loot chest. */
    static ChestBlockEntity pyramid(ServerLevel level) {
        // Bounds run 400..420 on x and z with the base at y 55, so the centre is (410, 410).
        place(level, "desert_pyramid", new BoundingBox(400, 55, 400, 420, 80, 420));
        // A row of blocks at y 68 along z 410, from x 405 to 415, is the roof over the centre row.
        for (int x = 405; x <= 415; x++) {
            level.m_7731_(new BlockPos(x, 68, 410), Blocks.f_50069_.m_49966_(), 3);
        }
        // The chest sits inside the bounds but off the centre, at (402, 64, 402).
        BlockPos pos = new BlockPos(402, 64, 402);
        level.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) level.m_7702_(pos);
        // Setting a built-in loot table with seed 0 leaves the chest unopened, which the
        // protection test reads back.
        chest.m_59626_(BuiltInLootTables.f_78764_, 0L);
        return chest;
    }

    static ChestBlockEntity pyramidAssault(TestGame game) {
        // Builds the pyramid, moves the player to the roofed centre and runs 20 ticks, which
        // starts the ambush as the first test shows.
        ChestBlockEntity chest = pyramid(game.server.m_129783_());
        game.player.m_6021_(410.5, 64, 410.5);
        game.tick(20);
        return chest;
    }

    @Test
    void enteringThePyramidsCentreUnderItsRoofReleasesTheGuard() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ChestBlockEntity chest = pyramid(level);
            BlockPos vault = new BlockPos(410, 50, 410); // deeper than the base: any container counts
            level.m_7731_(vault, Blocks.f_50087_.m_49966_(), 3);
            // Mistakes: under open sky at the centre, then under the roof 4 off the centre.
            game.player.m_6021_(410.5, 64, 412.5);
            game.tick(20);
            game.player.m_6021_(414.5, 64, 410.5);
            game.tick(20);
            // Neither wrong spot triggers anything: no guards exist and no assault is recorded.
            assertTrue(guardians(level, PYRAMID).isEmpty());
            assertNull(DungeonManager.data(level).get(PYRAMID));

            // Exactly at the centre, under the roof row at y 68.
            game.player.m_6021_(410.5, 64, 410.5);
            game.tick(20);
            List<Mob> guard = guardians(level, PYRAMID);
            // Seven guards: six husks and a wither skeleton with an empty main hand.
            assertEquals(7, guard.size());
            assertEquals(6, guard.stream().filter(m -> m instanceof Husk).count());
            Mob boss = guard.stream().filter(m -> m instanceof WitherSkeleton).findFirst().orElseThrow();
            assertTrue(boss.m_21205_().m_41619_());
            // The wither skeleton leads a group holding all seven guards.
            assertTrue(GroupManager.groups.stream().anyMatch(g -> g.leader == boss && g.size() == 7));
            // Every guard targets the player and has the checked attribute raised to at least 48.
            assertTrue(guard.stream().allMatch(m -> m.m_5448_() == game.player && m.m_21133_(Attributes.f_22277_) >= 48.0));
            // Both the chest and the deeper vault are tagged as this pyramid's treasure.
            assertEquals(PYRAMID, chest.getPersistentData().m_128461_(DungeonLoot.TREASURE_TAG));
            assertEquals(PYRAMID, level.m_7702_(vault).getPersistentData().m_128461_(DungeonLoot.TREASURE_TAG));
            assertTrue(told(game.player, "message.pzc.dungeon.desert_pyramid.ambush"));
        }
    }

    @Test
    void aJungleTempleTriggersAnywhereInsideWithSkeletonsADrownedAndACreeper() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            // Box 500..514 on x and z with base y 62, giving the key JUNGLE_TEMPLE@500,500.
            place(level, "jungle_pyramid", new BoundingBox(500, 62, 500, 514, 75, 514));
            game.player.m_6021_(504.5, 64, 511.5); // off-centre, within 3 of the base: no roof needed
            game.tick(20);
            List<Mob> guard = guardians(level, "JUNGLE_TEMPLE@500,500");
            long skeletons = guard.stream().filter(m -> m instanceof Skeleton).count();
            // The skeleton count varies between two and three, so both are accepted, and every
            // skeleton holds something in its main hand.
            assertTrue(skeletons == 2 || skeletons == 3);
            assertTrue(guard.stream().filter(m -> m instanceof Skeleton).allMatch(m -> !m.m_21205_().m_41619_()));
            Mob drowned = guard.stream().filter(m -> m instanceof Drowned).findFirst().orElseThrow();
            Mob creeper = guard.stream().filter(m -> m instanceof Creeper).findFirst().orElseThrow();
            // The drowned leads a group that contains the creeper.
            assertTrue(GroupManager.groups.stream().anyMatch(g -> g.leader == drowned && g.contains(creeper)));
            assertTrue(told(game.player, "message.pzc.dungeon.jungle_temple.ambush"));
        }
    }

    @Test
    void guardiansAreKeptOnThePlayerAndReinforcedOutsideOnce() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            pyramidAssault(game);
            List<Mob> guard = guardians(level, PYRAMID);
            // Guard 0 loses its target, guard 1 is moved 90 blocks east to x 500.5, and guard 2 is
            // moved 30 blocks south to z 440.5.
            guard.get(0).m_6710_(null);
            guard.get(1).m_6021_(500.5, 64, 410.5); // far from the pyramid and the player
            guard.get(2).m_6021_(410.5, 64, 440.5); // beyond the player's reach of 24: a stray
            game.tick(40);
            // After 40 ticks guard 0 targets the player again, the far guard 1 is gone, and the
            // stray guard 2 is back within 8 blocks of the player.
            assertEquals(game.player, guard.get(0).m_5448_());
            assertFalse(guard.get(1).m_6084_());
            assertTrue(guard.get(2).m_20270_(game.player) <= 8.0);

            // x 423.5 is 3.5 past the pyramid's edge at x 420.
            game.player.m_6021_(423.5, 64, 410.5); // out of the pyramid, still near it
            game.tick(40);
            List<Mob> outside = guardians(level, PYRAMID).stream()
                    .filter(m -> m.getPersistentData().m_128471_(DungeonManager.OUTSIDE_TAG)).toList();
            // Ten outside guards, all husks east of x 422; the record keeps outsideSpawned set,
            // which marks the one reinforcement as spent.
            assertEquals(10, outside.size());
            assertTrue(outside.stream().allMatch(m -> m instanceof Husk && m.m_20185_() > 422));
            assertTrue(DungeonManager.data(level).get(PYRAMID).outsideSpawned);
            assertTrue(told(game.player, "message.pzc.dungeon.reinforcements"));
        }
    }

    @Test
    void theAssaultIsCalledOffWhenEveryoneLeaves() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            pyramidAssault(game);
            assertEquals(7, guardians(level, PYRAMID).size());
            game.player.m_6021_(410.5, 64, 500.5); // 78 from the bounds
            game.tick(20);
            // Every guard is removed and the assault record is dropped.
            assertTrue(guardians(level, PYRAMID).isEmpty());
            assertNull(DungeonManager.data(level).get(PYRAMID));

            game.player.m_6021_(410.5, 64, 410.5);
            game.tick(20);
            // Coming back to the centre starts a new assault with a full seven-guard set.
            assertEquals(7, guardians(level, PYRAMID).size());
        }
    }

    @Test
    void killingTheGuardClearsThePyramidAndFillsItsTreasureOnce() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ChestBlockEntity chest = pyramidAssault(game);
            // While the guard is alive, filling the treasure chest is refused.
            assertFalse(DungeonLoot.tryFillTreasureChest(game.player, level, chest, chest.getPersistentData()));
            guardians(level, PYRAMID).forEach(m -> kill(game, m));
            // Killing all guards marks the record won and tells the player the dungeon is cleared.
            assertTrue(DungeonManager.data(level).get(PYRAMID).won);
            assertTrue(told(game.player, "message.pzc.dungeon.cleared"));

            assertTrue(DungeonLoot.tryFillTreasureChest(game.player, level, chest, chest.getPersistentData()));
            List<ItemStack> loot = new ArrayList<>();
            for (int i = 0; i < chest.m_6643_(); i++) {
                if (!chest.m_8020_(i).m_41619_()) loot.add(chest.m_8020_(i));
            }
            // Three or four non-empty stacks, and by ItemTier order at least one of them is
            // LEGENDARY or higher.
            assertTrue(loot.size() == 3 || loot.size() == 4, loot.toString());
            assertTrue(loot.stream().anyMatch(s -> TierManager.getTier(s).ordinal() >= ItemTier.LEGENDARY.ordinal()));
            // A second fill returns false, so the treasure is given only once.
            assertFalse(DungeonLoot.tryFillTreasureChest(game.player, level, chest, chest.getPersistentData()));
        }
    }

    @Test
    void pyramidBlocksAndChestsAreProtectedUntilCleared() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ChestBlockEntity chest = pyramid(level);
            BlockPos roof = new BlockPos(410, 68, 410);
            assertFalse(level.breakBlock(game.player, roof)); // the first refused break registers it
            // The roof block is still in place after the refused break.
            assertEquals(Blocks.f_50069_, level.m_8055_(roof).m_60734_());
            // A power-3 blast just past the east edge: x 421 survives as part of a one-block rim
            // around the bounds, while x 423, beyond the rim, is blown away.
            level.explode(null, 422.5, 54.5, 410.5, 3.0F);
            assertEquals(Blocks.f_50069_, level.m_8055_(new BlockPos(421, 54, 410)).m_60734_()); // 1-block rim
            assertTrue(level.m_8055_(new BlockPos(423, 54, 410)).m_60795_());
            // Opening the chest before the win keeps its loot table and shows the sealed message
            // on the action bar.
            level.useBlock(game.player, InteractionHand.MAIN_HAND, chest.m_58899_());
            assertNotNull(chest.pzc$getLootTable());
            assertTrue(game.player.actionBar.toString().contains("'message.pzc.dungeon.chest_sealed'"));

            // Forcing the win lifts both protections: the roof can be broken, and opening the
            // chest uses up its loot table.
            DungeonManager.win(level, DungeonManager.data(level).get(PYRAMID));
            assertTrue(level.breakBlock(game.player, roof));
            level.useBlock(game.player, InteractionHand.MAIN_HAND, chest.m_58899_());
            assertNull(chest.pzc$getLootTable());
        }
    }
}
