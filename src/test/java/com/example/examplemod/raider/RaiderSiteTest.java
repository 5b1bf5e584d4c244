/*
 * Drives raider sites end to end in a running test game: structures placed from bounding boxes,
 * chests with loot tables, and a player moved near them. The tests then read the site's
 * `RaiderRecord` from `RaiderManager.data`, keyed "TYPE@minX,minZ". A site record is created
 * either when the player comes near and a tick passes, or on the first refused block break. That
 * record tracks whether the assault started or was won, and the protected bounds. Several tests
 * change static `PZCConfig` fields, and `restoreConfig` puts every changed field back, because the
 * statics outlive one test.
 */
package com.example.examplemod.raider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.TestGame;
import com.example.examplemod.group.GroupManager;
import com.example.examplemod.threat.ThreatAffix;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Raider sites (pillager outpost, mansion) found, assaulted, protected, leashed and won. */
class RaiderSiteTest {
    /**
     * The key's numbers are the minimum x and z of the outpost box placed by `outpostAssault`.
     */
    static final String OUTPOST = "PILLAGER_OUTPOST@100,100";

    @BeforeEach
    void warriorsOnly() {
        // With a share of 1.0 every squad member comes out a vindicator, so the squad's makeup
        // doesn't vary from run to run.
        PZCConfig.raiderWarriorShare = 1.0; // every squad member a vindicator
    }

    @AfterEach
    void restoreConfig() {
        // Each field a test writes is reset here; leaving one set would change the squad sizes
        // that later tests expect.
        PZCConfig.raiderWarriorShare = PZCConfig.DEFAULT_RAIDER_WARRIOR_SHARE;
        PZCConfig.raiderMansionSquadsPerFloor = PZCConfig.DEFAULT_RAIDER_MANSION_SQUADS_PER_FLOOR;
        PZCConfig.raiderMansionSquadMin = PZCConfig.DEFAULT_RAIDER_MANSION_SQUAD_MIN;
        PZCConfig.raiderMansionSquadMax = PZCConfig.DEFAULT_RAIDER_MANSION_SQUAD_MAX;
        PZCConfig.raiderBossRetinueMin = PZCConfig.DEFAULT_RAIDER_BOSS_RETINUE_MIN;
        PZCConfig.raiderBossRetinueMax = PZCConfig.DEFAULT_RAIDER_BOSS_RETINUE_MAX;
    }

    /**
     * Each box becomes one anonymous piece of the structure named by `id`. The start is then
     * handed to the level, and the record's bounds come from these pieces.
     */
    static void place(ServerLevel level, String id, BoundingBox... boxes) {
        Structure structure = level.m_9598_().m_175515_(Registries.f_256944_).m_7745_(new ResourceLocation(id));
        List<StructurePiece> pieces = new ArrayList<>();
        for (BoundingBox box : boxes) pieces.add(new StructurePiece(box) {});
        level.placeStructure(new StructureStart(structure, pieces));
    }

    /**
     * Block flag 3 places the chest and notifies neighbours and clients. Seed 0 makes the loot
     * table's fill depend only on the table.
     */
    static ChestBlockEntity chest(ServerLevel level, BlockPos pos, ResourceLocation table) {
        level.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) level.m_7702_(pos);
        chest.m_59626_(table, 0L);
        return chest;
    }

    static List<Mob> raiders(ServerLevel level, String key) {
        List<Mob> out = new ArrayList<>();
        for (Entity e : level.m_8583_()) {
            // Dead mobs are skipped, so counting after a kill drops the killed mob. The key must
            // match exactly, so raiders of other sites are ignored.
            if (e instanceof Mob mob && mob.m_6084_() && key.equals(mob.getPersistentData().m_128461_(RaiderManager.RAIDER_TAG))) {
                out.add(mob);
            }
        }
        return out;
    }

    static boolean told(ServerPlayer player, String key) {
        // Matches the quoted key inside a component's string form, so a translatable message with
        // that key counts as sent.
        return player.messages.stream().anyMatch(c -> c.toString().contains("'" + key + "'"));
    }

    /** An outpost at x/z 100..115 with a loot chest; the player walks up to 9 blocks from it. */
    static ChestBlockEntity outpostAssault(TestGame game) {
        // The player is placed short of the box's z = 100 edge. The 20 ticks give the site check
        // time to run and release the squad.
        ServerLevel level = game.server.m_129783_();
        place(level, "pillager_outpost", new BoundingBox(100, 64, 100, 115, 74, 115));
        ChestBlockEntity chest = chest(level, new BlockPos(101, 64, 101), BuiltInLootTables.f_78696_);
        game.player.m_6021_(100.5, 64, 90.5);
        game.tick(20);
        return chest;
    }

    @Test
    void aPlayerNearAnOutpostReleasesOneNamedSquadAndMarksItsChests() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ChestBlockEntity chest = outpostAssault(game);

            RaiderRecord rec = RaiderManager.data(level).get(OUTPOST);
            // The assault has begun but no win is recorded yet.
            assertTrue(rec.assaultStarted && !rec.won);
            // The chest inside the box is tagged with the site key, tying its loot to this site's
            // win.
            assertEquals(OUTPOST, chest.getPersistentData().m_128461_(RaiderLoot.TREASURE_TAG));
            List<Mob> squad = raiders(level, OUTPOST);
            // A squad holds five to eight mobs, exactly one of them the named leader, and one
            // group is led by that leader with the whole squad as its members.
            assertTrue(squad.size() >= 5 && squad.size() <= 8, "squad of " + squad.size());
            List<Mob> leaders = squad.stream().filter(m -> m.getPersistentData().m_128471_(RaiderManager.LEADER_TAG)).toList();
            assertEquals(1, leaders.size());
            assertTrue(leaders.get(0).m_7755_().toString().contains("'entity.pzc.raider.leader_name'"));
            assertTrue(GroupManager.groups.stream().anyMatch(g -> g.leader == leaders.get(0) && g.size() == squad.size()));
            // Every squad member starts inside the record's protected area.
            assertTrue(squad.stream().allMatch(m -> rec.protectedContains(m.m_20183_())));

            // Mistake: a started site sends no second squad.
            game.tick(40);
            // After 40 more ticks the living count is unchanged, so `assaultStarted` blocks any
            // second release.
            assertEquals(squad.size(), raiders(level, OUTPOST).size());

            // Two pieces: the record spans both and the first piece keeps its own box.
            BoundingBox first = new BoundingBox(400, 64, 400, 405, 70, 405);
            // The second piece extends to 415, 74, 415. The record's max takes that corner while
            // the key still uses the first piece's corner, 400, 400.
            place(level, "pillager_outpost", first, new BoundingBox(406, 64, 400, 415, 74, 415));
            game.player.m_6021_(400.5, 64, 390.5);
            game.tick(20);
            assertEquals(new BlockPos(415, 74, 415), RaiderManager.data(level).get("PILLAGER_OUTPOST@400,400").max);
            // The first piece's max x remains 405, so building the union leaves the piece's own
            // box untouched.
            assertEquals(405, first.m_162399_());
        }
    }

    @Test
    void aMansionGetsASquadPerCarpetFloorAndAnEvokerBossWithTwoAffixes() {
        // One squad per floor, a squad of exactly 2 and a retinue of exactly 3 make the counts per
        // height exact.
        PZCConfig.raiderMansionSquadsPerFloor = 1;
        PZCConfig.raiderMansionSquadMin = PZCConfig.raiderMansionSquadMax = 2;
        PZCConfig.raiderBossRetinueMin = PZCConfig.raiderBossRetinueMax = 3;
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            place(level, "mansion", new BoundingBox(200, 64, 200, 223, 80, 223));
            // Each grid is x 205..209 by z 205..208, 20 carpets at each of heights 64, 70 and 73.
            Block carpet = MappedRegistry.forKey(ForgeRegistries.BLOCKS.getRegistryKey()).m_7745_(new ResourceLocation("red_carpet"));
            for (int x = 205; x < 210; x++) {
                for (int z = 205; z < 209; z++) {
                    level.m_7731_(new BlockPos(x, 64, z), carpet.m_49966_(), 3);
                    level.m_7731_(new BlockPos(x, 70, z), carpet.m_49966_(), 3);
                    level.m_7731_(new BlockPos(x, 73, z), carpet.m_49966_(), 3);
                }
            }
            // Levels 70 (19 carpets) and 73 (20) lie within 3: one floor, the fuller one.
            level.m_7731_(new BlockPos(205, 70, 205), Blocks.f_50016_.m_49966_(), 3);
            game.player.m_6021_(200.5, 64, 190.5);
            game.tick(20);

            List<Mob> all = raiders(level, "WOODLAND_MANSION@200,200");
            // Height 64 holds only its squad of 2. Height 73 adds the boss and its retinue, 2 + 1
            // + 3 = 6, so the boss sits on the chosen floor.
            assertEquals(2, all.stream().filter(m -> m.m_146904_() == 64).count());
            assertEquals(6, all.stream().filter(m -> m.m_146904_() == 73).count()); // squad of 2, boss, retinue of 3
            Mob boss = all.stream().filter(m -> m.getPersistentData().m_128471_(RaiderManager.BOSS_TAG)).findFirst().orElseThrow();
            assertTrue(boss instanceof Evoker);
            // The boss carries two affixes, and the second one is neither NONE nor the same as the
            // first.
            assertNotEquals(ThreatAffix.NONE, ThreatAffix.getSecondAffix(boss));
            assertNotEquals(ThreatAffix.getAffix(boss), ThreatAffix.getSecondAffix(boss));
            assertTrue(boss.m_7755_().toString().contains("'entity.pzc.raider.boss_name'"));
        }
    }

    @Test
    void siteBlocksExplosionsAndChestsAreProtectedUntilWon() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            place(level, "pillager_outpost", new BoundingBox(300, 64, 300, 310, 70, 310));
            ChestBlockEntity chest = chest(level, new BlockPos(302, 64, 302), BuiltInLootTables.f_78696_);

            BlockPos wall = new BlockPos(305, 65, 305);
            level.m_7731_(wall, Blocks.f_50069_.m_49966_(), 3);
            // The first refused break registers the site.
            assertFalse(level.breakBlock(game.player, wall));
            assertEquals(Blocks.f_50069_, level.m_8055_(wall).m_60734_());
            RaiderRecord rec = RaiderManager.data(level).get("PILLAGER_OUTPOST@300,300");
            assertNotNull(rec);
            level.explode(null, 311.5, 63.5, 305.5, 3.0F);
            // The blast centre is just outside the box. A block one beyond the box edge at x 311
            // survives, while x 313, past that rim, is cleared.
            assertEquals(Blocks.f_50069_, level.m_8055_(new BlockPos(311, 63, 305)).m_60734_()); // 1-block rim
            assertTrue(level.m_8055_(new BlockPos(313, 63, 305)).m_60795_());
            level.useBlock(game.player, InteractionHand.MAIN_HAND, chest.m_58899_());
            // Using the protected chest leaves its loot table set, so no loot was generated.
            assertNotNull(chest.pzc$getLootTable()); // not opened

            RaiderManager.win(level, rec);
            // Once the site is won, the same break succeeds, and opening the chest consumes its
            // loot table.
            assertTrue(level.breakBlock(game.player, wall));
            level.useBlock(game.player, InteractionHand.MAIN_HAND, chest.m_58899_());
            assertNull(chest.pzc$getLootTable());
        }
    }

    @Test
    void strayRaidersAreLedBackOrPulledInside() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            outpostAssault(game);
            RaiderRecord rec = RaiderManager.data(level).get(OUTPOST);
            List<Mob> squad = raiders(level, OUTPOST);
            Mob leader = squad.stream().filter(m -> m.getPersistentData().m_128471_(RaiderManager.LEADER_TAG)).findFirst().orElseThrow();
            Mob member = squad.stream().filter(m -> m != leader).findFirst().orElseThrow();
            // The leader is beyond the leash but within three times it, so it is steered back by
            // pathing. The member is past three times the leash, so it is moved inside directly.
            leader.m_6021_(130.5, 64, 107.5); // 13 beyond the bounds: past the leash of 8
            member.m_6021_(160.5, 64, 107.5); // 43 beyond: past 3x the leash

            game.tick(20);
            Vec3 goal = leader.m_21573_().getTarget();
            // The leader's path target lies on or inside the bounds (distance 0), and the member
            // is already inside after the ticks.
            assertEquals(0.0, RaiderManager.distanceToBounds(rec, goal.f_82479_, goal.f_82480_, goal.f_82481_));
            assertEquals(0.0, RaiderManager.distanceToBounds(rec, member));
        }
    }

    @Test
    void aRaiderHitFromBeyondTheLeashSoundsTheRetreatUntilThePlayerComesClose() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            // Standing outside the bounds, the player is beyond the leash, so a hit from there
            // counts as coming from out of reach.
            outpostAssault(game); // the player stands 8.5 from the bounds
            Mob raider = raiders(level, OUTPOST).get(0);
            raider.m_6710_(game.player);
            raider.m_6469_(game.player.m_269291_().playerAttack(game.player), 1.0F);
            // The hit sets the retreat tag and clears the raider's target instead of letting it
            // chase.
            assertTrue(raider.getPersistentData().m_128471_(RaiderManager.RETREAT_TAG));
            assertNull(raider.m_5448_());

            // Moving the player to z 95.5 brings them close enough that after 20 ticks the retreat
            // tag is cleared.
            game.player.m_6021_(100.5, 64, 95.5);
            game.tick(20);
            assertFalse(raider.getPersistentData().m_128471_(RaiderManager.RETREAT_TAG));
        }
    }

    @Test
    void killingEveryRaiderWinsTheOutpostAndOpensItsTreasure() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ChestBlockEntity chest = outpostAssault(game);
            // Before the win, filling the treasure chest is refused.
            assertFalse(RaiderLoot.tryFillTreasureChest(game.player, level, chest, chest.getPersistentData()));
            for (Mob raider : raiders(level, OUTPOST)) {
                // Killing each living raider with player-attributed damage is what records the win
                // and sends the outpost victory message.
                raider.m_6469_(game.player.m_269291_().playerAttack(game.player), 1000.0F);
            }
            assertTrue(RaiderManager.data(level).get(OUTPOST).won);
            assertTrue(told(game.player, "message.pzc.raider.victory_outpost"));

            // The fill succeeds once after the win and leaves the chest non-empty. A second call
            // returns false, so the treasure is handed out only once.
            assertTrue(RaiderLoot.tryFillTreasureChest(game.player, level, chest, chest.getPersistentData()));
            assertFalse(chest.m_7983_());
            assertFalse(RaiderLoot.tryFillTreasureChest(game.player, level, chest, chest.getPersistentData()));
        }
    }

    @Test
    void killingTheBossOfACarpetlessMansionWinsItWhileItsRetinueLives() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            // With no carpet inside the mansion, no floor squads appear; only the boss and its
            // retinue are released, six to eleven mobs.
            place(level, "mansion", new BoundingBox(200, 64, 200, 223, 80, 223));
            game.player.m_6021_(200.5, 64, 190.5);
            game.tick(20);
            String key = "WOODLAND_MANSION@200,200";
            List<Mob> all = raiders(level, key);
            assertTrue(all.size() >= 6 && all.size() <= 11, "boss and retinue of " + all.size());
            Mob boss = all.stream().filter(m -> m.getPersistentData().m_128471_(RaiderManager.BOSS_TAG)).findFirst().orElseThrow();
            boss.m_6469_(game.player.m_269291_().playerAttack(game.player), 1000.0F);
            assertTrue(RaiderManager.data(level).get(key).won);
            // Killing the boss alone wins the mansion. The retinue stays alive, so the living
            // count drops by exactly one.
            assertEquals(all.size() - 1, raiders(level, key).size());
            assertTrue(told(game.player, "message.pzc.raider.victory_mansion"));
        }
    }
}
