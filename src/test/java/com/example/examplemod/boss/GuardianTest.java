/*
 * Drives the elder guardian boss. Drowned kills in a city raise a GuardianData tally that, at the
 * goal, builds a water arena ahead of the player and spawns the guardian high above it. The later
 * tests skip the tally with GuardianArenaManager.startBuild. They move the boss into the basin
 * with sink(), since it takes no damage out of water. Each GuardianArenaRecord carries the centre,
 * boss id, participants and the won and lid flags. An arena ends either by a win and then a
 * collapse once no player is near, or by a loss when every player leaves.
 */
package com.example.examplemod.boss;

import static com.example.examplemod.boss.Bosses.hit;
import static com.example.examplemod.boss.Bosses.keys;
import static com.example.examplemod.boss.Bosses.kill;
import static com.example.examplemod.boss.Bosses.spawn;
import static com.example.examplemod.boss.Bosses.wave;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.TestGame;
import com.example.examplemod.guardian.GuardianArenaManager;
import com.example.examplemod.guardian.GuardianArenaRecord;
import com.example.examplemod.guardian.GuardianData;
import com.example.examplemod.registry.ModItems;
import com.example.examplemod.threat.ThreatAffix;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;
import com.example.examplemod.util.ModUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The elder guardian: drowned tally, water arena, fight, victory, defeat, collapse and protection. */
class GuardianTest {
    /**
     * Snapshots of the static config, taken for each test instance, which restore() writes back
     * after the test.
     */
    private final int minStage = PZCConfig.guardianMinStage;
    private final int goal = PZCConfig.guardianDrownedGoal;
    private final int step = PZCConfig.guardianNotifyStep;

    @AfterEach
    void restore() {
        PZCConfig.guardianMinStage = minStage;
        PZCConfig.guardianDrownedGoal = goal;
        PZCConfig.guardianNotifyStep = step;
    }

    /**
     * Finds the arena's boss in the level by the UUID the record stores.
     */
    static ElderGuardian boss(ServerLevel level, GuardianArenaRecord arena) {
        return Bosses.byId(level, ElderGuardian.class, arena.bossUUID);
    }

    /** The guardian sinks from its spawn high in the shaft into the basin's water. */
    static void sink(ServerLevel level, ElderGuardian guardian, GuardianArenaRecord arena) {
        // Fourteen blocks above the centre is the basin's water. The assert fails fast if the
        // layout changes, before the guardian is placed there, centred on the block.
        BlockPos water = arena.center.m_6630_(14);
        assertTrue(level.m_8055_(water).m_60713_(Blocks.f_49990_));
        guardian.m_7678_(water.m_123341_() + 0.5, water.m_123342_(), water.m_123343_() + 0.5, 0.0F, 0.0F);
    }

    @Test
    void drownedKillsInACityCountWithMilestonesThenTheWaterArenaRises() {
        try (TestGame game = new TestGame()) {
            // With goal 3 and step 1, kills one and two send milestones. The third reaches the
            // goal and sends arena_ready and awakened.
            PZCConfig.guardianMinStage = 0;
            PZCConfig.guardianDrownedGoal = 3;
            PZCConfig.guardianNotifyStep = 1;
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            p.m_8999_(level, 4200.5, 64, 0.5, 0.0F, 0.0F);
            Bosses.city(level, p.m_20183_());
            // a player off the corner is moved onto a pad that crosses the first ruin's walls
            ServerPlayer near = game.server.joinPlayer("Near", 0);
            near.m_8999_(level, 4180.5, 64, 0.5, 0.0F, 0.0F);
            for (int i = 0; i < 3; i++) {
                kill(p, spawn(EntityType.f_20562_, level, 4203.5, 64, 3.5));
            }
            assertEquals(List.of("message.pzc.guardian.drowned.1", "message.pzc.guardian.drowned.2",
                    "message.pzc.guardian.arena_ready", "message.pzc.guardian.awakened"), keys(p, "guardian"));
            GuardianArenaRecord arena = GuardianData.get(level).arenas().iterator().next();
            // The centre sits 20 blocks along z from the player at x 4200, one below their y of
            // 64.
            assertEquals(new BlockPos(4200, 63, 20), arena.center);
            assertTrue(level.m_8055_(arena.center).m_60713_(Blocks.f_49992_), "a sand floor");
            assertTrue(level.m_8055_(arena.center.m_6630_(14)).m_60713_(Blocks.f_49990_), "filled with water");
            // A 3 by 3 column at offsets -10 to -8, one and two above the centre, must hold the
            // same block as the basin check, so the pad is kept open rather than walled in.
            for (int dx = -10; dx <= -8; dx++) {
                for (int dz = -10; dz <= -8; dz++) {
                    for (int y = 1; y <= 2; y++) {
                        assertTrue(level.m_8055_(arena.center.m_7918_(dx, y, dz)).m_60713_(Blocks.f_49990_), "the pad stays open");
                    }
                }
            }
            ElderGuardian guardian = boss(level, arena);
            // The guardian spawns 35 blocks above the centre, high in the shaft.
            assertEquals(arena.center.m_123342_() + 35, (int) guardian.m_20186_());

            // mistake: the call item with a tally short of the goal is refused and kept
            ItemStack call = new ItemStack(ModItems.GUARDIAN_CALL.get());
            p.m_21008_(InteractionHand.MAIN_HAND, call);
            // A tally of 2 against goal 3 makes the call refuse. get(4) is the fifth guardian
            // message, after the four from the build.
            GuardianData.get(level).setDrowned(p.m_20148_(), 2);
            call.m_41720_().m_7203_(level, p, InteractionHand.MAIN_HAND);
            assertEquals("message.pzc.guardian.need_full", keys(p, "guardian").get(4));
            assertEquals(1, call.m_41613_());
        }
    }

    @Test
    void theGuardianIsMarkedScaledAndCannotBeHurtOutOfWater() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            // Two skills at 48000 give threat 50. startBuild builds the arena at once and spawns
            // the boss without any tally.
            for (String skill : List.of("strength", "accuracy")) {
                game.command("/pzcstats set " + skill + " 48000");
            }
            // threat 50: stage 1 (rising), hp 50 * (1 + 0.6 * 0.5) = 65
            GuardianArenaRecord arena = GuardianArenaManager.startBuild(level, game.player);
            ElderGuardian g = boss(level, arena);
            assertTrue(ModUtils.isZombieGuardian(g));
            assertEquals(65.0, g.m_21051_(Attributes.f_22276_).m_22115_(), 1.0E-6);
            // One affix for stage 1, and the name ends with the vanilla elder guardian name.
            assertEquals(1, ThreatAffix.getAllAffixes(g).size());
            assertTrue(g.m_7755_().getString().endsWith(Component.m_237115_("entity.minecraft.elder_guardian").getString()));
            // Out of the water the hit reports false and health stays at its maximum.
            assertFalse(hit(game.player, g, 10.0F));
            assertEquals(g.m_21233_(), g.m_21223_());
        }
    }

    @Test
    void inWaterItTakesHitsTheLidClosesAndHalfHealthCallsAGroupedDrownedWave() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            GuardianArenaRecord arena = GuardianArenaManager.startBuild(level, p);
            ElderGuardian g = boss(level, arena);
            // Moving the guardian into the water and waiting 40 ticks lets the arena add p as a
            // participant and build the glass lid 16 above the centre.
            sink(level, g, arena);
            game.tick(40);
            assertTrue(arena.lidBuilt && arena.participants.contains(p.m_20148_()));
            assertTrue(level.m_8055_(arena.center.m_6630_(16)).m_60713_(Blocks.f_50058_), "a glass lid");
            // The first 20 of 50 health leaves 30, which is 60 percent, so no wave comes yet.
            assertTrue(hit(p, g, 20.0F));
            assertTrue(wave(level).isEmpty());
            game.tick(10);
            hit(p, g, 6.0F); // 24 of 50 left
            // Going from 30 to 24 crosses half, which is 25, and calls one wave. All its members
            // share a single group that targets p.
            List<Mob> wave = wave(level);
            assertTrue(wave.size() == 5 || wave.size() == 6, "leader and 4-5 drowned: " + wave.size());
            assertTrue(wave.stream().allMatch(m -> m instanceof Drowned));
            assertEquals(wave.size(), Bosses.group(wave.get(0)).size());
            assertSame(p, Bosses.group(wave.get(0)).getCommonTarget());
            assertTrue(keys(p, "guardian").contains("message.pzc.guardian.drowned_wave"));

            // Damage between the guardian and its wave is cancelled both ways. The guardian struck
            // by a drowned and the drowned struck by the guardian both keep their health.
            game.tick(10);
            float hp = g.m_21223_();
            g.m_6469_(g.m_269291_().mobAttack(wave.get(0)), 5.0F);
            wave.get(1).m_6469_(g.m_269291_().mobAttack(g), 5.0F);
            assertEquals(hp, g.m_21223_());
            assertEquals(wave.get(1).m_21233_(), wave.get(1).m_21223_());
        }
    }

    @Test
    void killingTheGuardianWinsWithIronLootAndALastStandWave() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            GuardianArenaRecord arena = GuardianArenaManager.startBuild(level, p);
            ElderGuardian g = boss(level, arena);
            sink(level, g, arena);
            // The guardian refuses damage out of water, so sinking it must come before the kill.
            kill(p, g);
            GuardianData data = GuardianData.get(level);
            assertTrue(arena.won && data.hasEverWon());
            assertEquals(1, data.getWins(p.m_20148_()));
            // After the win the drowned tally reads as the configured goal.
            assertEquals(PZCConfig.guardianDrownedGoal, data.getDrowned(p.m_20148_()));
            assertTrue(keys(p, "guardian").containsAll(List.of("message.pzc.guardian.victory",
                    "message.pzc.guardian.drowned_last_stand")));
            // The half-health wave of five or six plus the last stand together reach at least ten.
            assertTrue(wave(level).size() >= 10, "the half-health wave and the last stand");
            List<ItemStack> loot = Bosses.loot(level);
            // Exactly two gear pieces are EPIC or LEGENDARY, and the diamonds come in a stack of 2
            // to 3.
            assertEquals(2, loot.stream().filter(s -> TierManager.getTier(s) == ItemTier.EPIC
                    || TierManager.getTier(s) == ItemTier.LEGENDARY).count(), loot.toString());
            ItemStack diamonds = loot.stream().filter(s -> s.m_41720_() == Items.f_42415_).findFirst().orElseThrow();
            assertTrue(diamonds.m_41613_() >= 2 && diamonds.m_41613_() <= 3);
        }
    }

    @Test
    void whenEveryPlayerLeavesTheFightIsLostAndTheArenaDissolves() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            GuardianArenaRecord arena = GuardianArenaManager.startBuild(level, p);
            ElderGuardian g = boss(level, arena);
            // The guardian is never sunk. Forty ticks with p at the arena, then 40 with p far off
            // at (300, 300), are enough for the loss to be recorded.
            game.tick(40);
            p.m_8999_(level, 300.5, 64, 300.5, 0.0F, 0.0F);
            game.tick(40);
            GuardianData data = GuardianData.get(level);
            // The loss adds a defeat, removes the boss and drops the record. The centre block is
            // taken down within the next 20 ticks.
            assertEquals(1, data.getDefeats(p.m_20148_()));
            assertTrue(g.isRemoved() && data.findArenaByBoss(arena.bossUUID) == null);
            game.tick(20);
            assertTrue(level.m_8055_(arena.center).m_60795_());
        }
    }

    @Test
    void aWonArenaIsProtectedNoLongerAndCollapsesOnceNoPlayerIsNear() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            GuardianArenaRecord arena = GuardianArenaManager.startBuild(level, p);
            // The wall sample sits 18 along x and 5 up from the centre.
            BlockPos wall = arena.center.m_7918_(18, 5, 0);
            // While the arena is unwon, both a player's break and a power-2 explosion leave the
            // wall in place.
            assertFalse(level.breakBlock(p, wall), "protected while unwon");
            level.explode(null, wall.m_123341_() + 0.5, wall.m_123342_(), wall.m_123343_() + 0.5, 2.0F);
            assertTrue(level.m_8055_(wall).m_60713_(Blocks.f_50058_));
            ElderGuardian g = boss(level, arena);
            sink(level, g, arena);
            kill(p, g);
            // After the win the same wall breaks. The arena stays through 80 ticks while p is
            // near, then goes within 60 ticks of p leaving, along with its record.
            assertTrue(level.breakBlock(p, wall));
            game.tick(80);
            assertFalse(level.m_8055_(arena.center).m_60795_(), "a player is near");
            p.m_8999_(level, 300.5, 64, 300.5, 0.0F, 0.0F);
            game.tick(60);
            assertTrue(level.m_8055_(arena.center).m_60795_());
            assertTrue(GuardianData.get(level).arenas().isEmpty());
        }
    }
}
