/*
 * Exercises the zombie-warden boss flow end to end inside a TestGame. Husk kills credited to a
 * player in a city fill a cadaver tally, and a full tally raises an arena with a marked Warden.
 * The fight, its waves, the win or loss and the arena's cleanup then follow from game ticks. Each
 * test opens its own TestGame in try-with-resources and uses the static Bosses helpers to spawn,
 * hit and kill mobs and to read chat keys and waves. Tests that lower the warden thresholds write
 * straight into PZCConfig's static fields, so the values captured when the instance is built are
 * written back after each test.
 */
package com.example.examplemod.boss;

import static com.example.examplemod.boss.Bosses.all;
import static com.example.examplemod.boss.Bosses.hit;
import static com.example.examplemod.boss.Bosses.keys;
import static com.example.examplemod.boss.Bosses.kill;
import static com.example.examplemod.boss.Bosses.spawn;
import static com.example.examplemod.boss.Bosses.wave;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.TestGame;
import com.example.examplemod.registry.ModItems;
import com.example.examplemod.threat.ThreatAffix;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;
import com.example.examplemod.util.ModUtils;
import com.example.examplemod.warden.WardenArenaManager;
import com.example.examplemod.warden.WardenArenaRecord;
import com.example.examplemod.warden.WardenData;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The warden: cadaver tally, arena, fight, victory, defeat, collapse, protection and /pzcwarden. */
class WardenTest {
    /**
     * JUnit builds a new instance for each test method, so these fields hold the config values
     * from before that test's body overwrote any of them.
     */
    private final int minStage = PZCConfig.wardenMinStage;
    private final int goal = PZCConfig.wardenCadaverGoal;
    private final int step = PZCConfig.wardenNotifyStep;

    /**
     * Runs after every test, whether it passed or failed. Without it, a lowered goal or notify
     * step would leak into later tests that rely on the defaults, such as the call-item test that
     * fills the tally to PZCConfig.wardenCadaverGoal.
     */
    @AfterEach
    void restore() {
        PZCConfig.wardenMinStage = minStage;
        PZCConfig.wardenCadaverGoal = goal;
        PZCConfig.wardenNotifyStep = step;
    }

    /**
     * Finds the arena's boss through Bosses.byId by the UUID stored in the record, limited to
     * Warden entities.
     */
    static Warden boss(ServerLevel level, WardenArenaRecord arena) {
        return Bosses.byId(level, Warden.class, arena.bossUUID);
    }

    @Test
    void huskKillsInACityCountWithMilestonesThenTheArenaRisesTwentyBlocksAhead() {
        try (TestGame game = new TestGame()) {
            // Stage 0, a goal of 4 and a step of 2 mean the four kills below should give exactly
            // one milestone message, at 2, followed by the awakening at 4, in that order.
            PZCConfig.wardenMinStage = 0;
            PZCConfig.wardenCadaverGoal = 4;
            PZCConfig.wardenNotifyStep = 2;
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            // The arena is expected 20 blocks ahead along +z. From 4000.5, 64, 0.5 the center
            // becomes 4000, 63, 20: the same x, z 0 + 20, and one block below the feet.
            p.m_8999_(level, 4000.5, 64, 0.5, 0.0F, 0.0F); // facing south
            // Puts a city around the player's block so kills nearby can count; the next test shows
            // that a kill away from a city is ignored.
            Bosses.city(level, p.m_20183_());
            for (int i = 0; i < 4; i++) {
                // Each husk stands 3 blocks off on both axes, inside the city, and the player
                // kills it, which is the kind of kill the tally counts.
                kill(p, spawn(EntityType.f_20458_, level, 4003.5, 64, 3.5));
            }
            assertEquals(List.of("message.pzc.warden.cadaver.2", "message.pzc.warden.awakened"), keys(p, "warden"));
            WardenData data = WardenData.get(level);
            assertEquals(4, data.getCadavers(p.m_20148_()));
            WardenArenaRecord arena = data.arenas().iterator().next();
            assertEquals(new BlockPos(4000, 63, 20), arena.center);
            // The center block is solid floor and the block three above it is air, so the arena is
            // a platform with open space over it.
            assertFalse(level.m_8055_(arena.center).m_60795_());
            assertTrue(level.m_8055_(arena.center.m_6630_(3)).m_60795_());
            assertTrue(arena.contains(p.m_20183_()), "the player is moved onto a pad inside");
            // The boss raised with the arena must carry the zombie-warden mark, not be a plain
            // warden.
            assertTrue(ModUtils.isZombieWarden(boss(level, arena)));
        }
    }

    @Test
    void killsOutsideACityBelowTheStageOrNotByAPlayerAreNotCounted() {
        try (TestGame game = new TestGame()) {
            // A minimum stage of 1 makes the first kill fail on stage alone. The minimum is then
            // lowered to 0, so each of the other two kills misses exactly one condition.
            PZCConfig.wardenMinStage = 1;
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            BlockPos city = new BlockPos(4100, 64, 4100);
            Bosses.city(level, city);
            kill(p, spawn(EntityType.f_20458_, level, 4100.5, 64, 4100.5)); // stage 0 < 1
            PZCConfig.wardenMinStage = 0;
            kill(p, spawn(EntityType.f_20458_, level, -4100.5, 64, 4100.5)); // no city
            Husk husk = spawn(EntityType.f_20458_, level, 4100.5, 64, 4100.5);
            // Damage from a generic kill source with no attacker kills the husk without a player.
            // The next assertion confirms the husk died, so the zero tally can't come from a
            // survivor.
            husk.m_6469_(husk.m_269291_().genericKill(), 1.0E6F); // no player
            assertFalse(husk.m_6084_());
            assertEquals(0, WardenData.get(level).getCadavers(p.m_20148_()));
            // The control case: same city, stage 0 and a player kill, and the tally moves from 0
            // to 1. So each earlier zero is due to its one missing condition.
            kill(p, spawn(EntityType.f_20458_, level, 4100.5, 64, 4100.5));
            assertEquals(1, WardenData.get(level).getCadavers(p.m_20148_()));
        }
    }

    @Test
    void anActiveArenaOrAPastWinHoldsBackANewArenaWhileKillsStillCount() {
        try (TestGame game = new TestGame()) {
            PZCConfig.wardenMinStage = 0;
            // Goal 3 with step 1 would allow a message on every kill. The expected keys show which
            // of those messages the active arena and the past win suppress.
            PZCConfig.wardenCadaverGoal = 3;
            PZCConfig.wardenNotifyStep = 1;
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            Bosses.city(level, new BlockPos(3800, 64, 3800));
            WardenData data = WardenData.get(level);
            // Builds an arena directly, bypassing the tally, so the next kill happens while an
            // arena is active; this build sends the awakening message by itself.
            WardenArenaRecord arena = WardenArenaManager.startBuild(level, p);
            kill(p, spawn(EntityType.f_20458_, level, 3800.5, 64, 3800.5));
            assertEquals(1, data.getCadavers(p.m_20148_()));
            // Dropping the arena and recording a past win changes the blocker from an active arena
            // to an earlier victory. Reaching the goal on the third kill must still raise no
            // arena.
            data.removeArena(arena);
            data.markEverWon();
            kill(p, spawn(EntityType.f_20458_, level, 3800.5, 64, 3800.5));
            kill(p, spawn(EntityType.f_20458_, level, 3800.5, 64, 3800.5));
            assertEquals(3, data.getCadavers(p.m_20148_()));
            // Only the awakening from the direct build and the milestone at 2 arrive. Nothing
            // comes for the kill made while the arena was active, and no second awakening comes on
            // reaching 3.
            assertEquals(List.of("message.pzc.warden.awakened", "message.pzc.warden.cadaver.2"), keys(p, "warden"));
            assertTrue(data.arenas().isEmpty());
        }
    }

    @Test
    void theCallItemRefusesAnUnfilledTallyThenBuildsAndIsUsedUp() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WARDEN_CALL.get()));
            ItemStack call = p.m_21120_(InteractionHand.MAIN_HAND);
            // Uses the item with an empty tally: the refusal message is sent and the stack keeps
            // its single item.
            call.m_41720_().m_7203_(level, p, InteractionHand.MAIN_HAND);
            assertEquals(List.of("message.pzc.warden.need_full"), keys(p, "warden"));
            assertEquals(1, call.m_41613_());
            assertTrue(WardenData.get(level).arenas().isEmpty());

            // Filling the tally to the configured goal by hand lets the second use build the arena
            // and use up the item.
            WardenData.get(level).setCadavers(p.m_20148_(), PZCConfig.wardenCadaverGoal);
            call.m_41720_().m_7203_(level, p, InteractionHand.MAIN_HAND);
            assertEquals(0, call.m_41613_());
            // The player stands at the origin here, so the center lands at 0, 63, 20, the same
            // 20-block offset and one-block drop as in the husk test.
            assertEquals(new BlockPos(0, 63, 20), WardenData.get(level).arenas().iterator().next().center);
        }
    }

    @Test
    void theWardenRisesMarkedScaledByLocalThreatWithAnAffixPerStage() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            for (String skill : List.of("strength", "accuracy", "vitality")) {
                // Sets three skill totals that feed the local threat. That threat decides both the
                // stage, and through it the affix count, and the health factor checked below.
                game.command("/pzcstats set " + skill + " 48000");
            }
            // threat 25 + 25 + 20 = 70: stage 2 (infestation), hp 50 * (1 + 0.6 * 0.7) = 71
            WardenArenaRecord arena = WardenArenaManager.startBuild(level, game.player);
            Warden w = boss(level, arena);
            assertTrue(ModUtils.isZombieWarden(w));
            // The tight tolerance means a change to the base health, the 0.6 factor or the threat
            // sum fails here: 50 x 1.42 = 71.0.
            assertEquals(71.0, w.m_21051_(Attributes.f_22276_).m_22115_(), 1.0E-6);
            assertEquals(0.22, w.m_21051_(Attributes.f_22279_).m_22115_(), 1.0E-6);
            // Stage 2 gives two affixes, one per stage.
            assertEquals(2, ThreatAffix.getAllAffixes(w).size());
            List<Component> name = w.m_7755_().m_7360_();
            // The last part of the display name still resolves to the vanilla warden key.
            assertEquals("entity.minecraft.warden", Bosses.key(name.get(name.size() - 1)));
            // The boss starts in the emerging pose; the next test shows it can't be hurt until
            // that phase ends.
            assertEquals(net.minecraft.world.entity.Pose.EMERGING, w.m_20089_());
        }
    }

    @Test
    void whileEmergingItCannotBeHurtThenHalfHealthCallsOneGroupedWaveThatKeepsTheTruce() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            WardenArenaRecord arena = WardenArenaManager.startBuild(level, p);
            Warden w = boss(level, arena);
            // While it emerges, even a 5-point hit from the player is refused.
            assertFalse(hit(p, w, 5.0F));
            // 121 ticks take the boss past emerging; the later fight tests wait the same count
            // before hitting.
            game.tick(121);
            // The effect added here is stripped at once. It is present again after the wave is
            // called, so only the wave brings it.
            p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0, false, false, true));
            assertFalse(p.m_21023_(MobEffects.f_216964_), "no darkness in an unwon arena but the wave's");
            assertTrue(arena.participants.contains(p.m_20148_()));
            assertTrue(hit(p, w, 20.0F));
            assertTrue(wave(level).isEmpty());
            game.tick(10); // the hurt cooldown
            // 20 + 6 = 26 of 50 gone leaves 24, under half, which calls the wave. The first hit of
            // 20 left 30 and called nothing.
            assertTrue(hit(p, w, 6.0F)); // 24 of 50 left: 48%
            List<Mob> wave = wave(level);
            assertTrue(wave.size() == 5 || wave.size() == 6, "leader and 4-5 husks: " + wave.size());
            assertTrue(wave.stream().allMatch(m -> m instanceof Husk));
            // Every wave mob is in one group, and its common target is the same player object that
            // dealt the hits.
            var group = Bosses.group(wave.get(0));
            assertEquals(wave.size(), group.size());
            assertSame(p, group.getCommonTarget());
            assertTrue(keys(p, "warden").contains("message.pzc.warden.cadaver_wave"));
            assertTrue(p.m_21023_(MobEffects.f_216964_));
            assertEquals(1, arena.wavePhase);

            game.tick(10);
            float hp = w.m_21223_();
            float huskHp = wave.get(1).m_21223_();
            // The boss and a wave husk hit each other for 5 and neither loses health: the truce
            // holds both ways.
            w.m_6469_(w.m_269291_().mobAttack(wave.get(0)), 5.0F);
            wave.get(1).m_6469_(w.m_269291_().mobAttack(w), 5.0F);
            assertEquals(hp, w.m_21223_());
            assertEquals(huskHp, wave.get(1).m_21223_());
            game.tick(10);
            // A further player hit still lands, yet the mob count is unchanged, so the wave is
            // called once per fight.
            assertTrue(hit(p, w, 4.0F));
            assertEquals(wave.size(), wave(level).size(), "one wave per fight");
        }
    }

    @Test
    void killingTheWardenWinsTheArenaWithLootAndALastStandWave() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            WardenArenaRecord arena = WardenArenaManager.startBuild(level, p);
            Warden w = boss(level, arena);
            game.tick(121);
            // 30 damage leaves 20 of 50, under half, so the phase wave is already out and counted
            // before the kill.
            hit(p, w, 30.0F); // the half-health wave first
            int phaseWave = wave(level).size();
            kill(p, w);
            WardenData data = WardenData.get(level);
            assertTrue(arena.won && data.hasEverWon());
            assertEquals(1, data.getWins(p.m_20148_()));
            // A win leaves the tally at the configured goal, while a defeat resets it to 0.
            assertEquals(PZCConfig.wardenCadaverGoal, data.getCadavers(p.m_20148_()));
            assertTrue(keys(p, "warden").containsAll(List.of("message.pzc.warden.victory", "message.pzc.warden.cadaver_last_stand")));
            // The last stand adds at least 5 mobs on top of the phase wave still in the world.
            assertTrue(wave(level).size() >= phaseWave + 5);

            List<ItemStack> loot = Bosses.loot(level);
            // Exactly two loot stacks carry an epic or legendary tier.
            assertEquals(2, loot.stream().filter(s -> TierManager.getTier(s) == ItemTier.EPIC
                    || TierManager.getTier(s) == ItemTier.LEGENDARY).count(), loot.toString());
            // The diamonds come as one stack of 5 to 8.
            ItemStack diamonds = loot.stream().filter(s -> s.m_41720_() == Items.f_42415_).findFirst().orElseThrow();
            assertTrue(diamonds.m_41613_() >= 5 && diamonds.m_41613_() <= 8);
            assertTrue(loot.size() >= 6 && loot.size() <= 8, loot.toString()); // 2 gear, 3-5 books, diamonds
        }
    }

    @Test
    void whenEveryPlayerLeavesTheArenaTheFightIsLostAndEverythingGoes() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            WardenArenaRecord arena = WardenArenaManager.startBuild(level, p);
            Warden w = boss(level, arena);
            game.tick(121);
            hit(p, w, 30.0F);
            // Moves the player 300 blocks out on both axes, leaving no one in the arena. 40 ticks
            // are then enough for the fight to count as lost.
            p.m_8999_(level, 300.5, 64, 300.5, 0.0F, 0.0F);
            game.tick(40);
            WardenData data = WardenData.get(level);
            assertEquals(1, data.getDefeats(p.m_20148_()));
            // A defeat is recorded once and resets the tally to 0; the record is dropped and the
            // boss and wave removed.
            assertEquals(0, data.getCadavers(p.m_20148_()));
            assertNull(data.findArenaByBoss(arena.bossUUID));
            assertTrue(w.isRemoved() && wave(level).isEmpty());
            // The blocks go after the record and mobs do, so air at the center is checked only
            // after another 10 ticks.
            game.tick(10);
            assertTrue(level.m_8055_(arena.center).m_60795_(), "the arena dissolves");
        }
    }

    @Test
    void aWonArenaCollapsesOnlyOnceNoPlayerIsNear() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            WardenArenaRecord arena = WardenArenaManager.startBuild(level, p);
            game.tick(121);
            kill(p, boss(level, arena));
            // 80 ticks with the player still near leave the won arena standing.
            game.tick(80);
            assertFalse(level.m_8055_(arena.center).m_60795_());
            p.m_8999_(level, 300.5, 64, 300.5, 0.0F, 0.0F);
            // Once the player is far away, 50 ticks bring the collapse and remove the record.
            game.tick(50);
            assertTrue(level.m_8055_(arena.center).m_60795_());
            assertTrue(WardenData.get(level).arenas().isEmpty());
        }
    }

    @Test
    void arenaBlocksResistBreakingAndBlastsUntilTheArenaIsWon() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            WardenArenaRecord arena = WardenArenaManager.startBuild(level, p);
            BlockPos floor = arena.center;
            // Breaking the floor is refused while the arena is unwon.
            assertFalse(level.breakBlock(p, floor));
            // A power-3 blast one block above the floor center leaves the floor block in place.
            level.explode(null, floor.m_123341_() + 0.5, floor.m_123342_() + 1, floor.m_123343_() + 0.5, 3.0F);
            assertFalse(level.m_8055_(floor).m_60795_());
            // Setting the flag directly lifts the protection; no kill is needed.
            arena.won = true;
            assertTrue(level.breakBlock(p, floor));
        }
    }

    @Test
    void pzcwardenSpawnsAndMarksWardensForOperatorsWithAPlayer() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            // The command returns 1 and puts a marked warden at 0, 64, 6, which is 6 blocks along
            // +z from the player at the origin.
            assertEquals(1, game.command("/pzcwarden spawn"));
            Warden summoned = all(level, Warden.class).get(0);
            assertTrue(ModUtils.isZombieWarden(summoned));
            assertEquals(new BlockPos(0, 64, 6), summoned.m_20183_());

            Warden plain = spawn(EntityType.f_217015_, level, 10.5, 64, 10.5);
            assertFalse(ModUtils.isZombieWarden(plain));
            // The selector matches both wardens, the summoned one and the plain one. The command
            // returns that count, 2, and marks the plain one too.
            assertEquals(2, game.command("/pzcwarden marker @e[type=minecraft:warden]"));
            assertTrue(ModUtils.isZombieWarden(plain));
            assertEquals(0, game.command("/pzcwarden marker @s"), "a player is no warden");
            // A selector that matches nothing returns 0.
            assertEquals(0, game.command("/pzcwarden marker @e[type=minecraft:nothing]"));

            // mistake: the console has no player to act for
            assertEquals(0, game.server.runCommand(game.server.createCommandSourceStack(), "/pzcwarden spawn"));
            ServerPlayer guest = game.server.joinPlayer("Guest", 0);
            // The console source and the joined guest each get 0, and no third warden appears, as
            // the final count of 2 shows.
            assertEquals(0, game.server.runCommand(guest.createCommandSourceStack(), "/pzcwarden spawn"));
            assertEquals(2, all(level, Warden.class).size());
        }
    }
}
