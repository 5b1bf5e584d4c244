/*
 * Covers the lich boss, a WitherBoss. Wither skeleton kills in a city raise a LichData tally that,
 * at the goal, builds an arena with a construct on its summon base but no boss. The boss rises
 * only when a player comes near the construct or breaks one of its blocks; summon() does the
 * former by moving the player beside it. After rising it stays invulnerable for
 * LichManager.SUMMON_INVUL_TICKS, so tests that hit it wait that long first. LichArenaRecord holds
 * the centre, summon base, boss id, participants, death tick and won flag. A won arena collapses
 * with its paintings once no player is near.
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
import com.example.examplemod.lich.LichArenaManager;
import com.example.examplemod.lich.LichArenaRecord;
import com.example.examplemod.lich.LichData;
import com.example.examplemod.lich.LichManager;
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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The lich (a wither): tally, arena and its construct, summoning, fight, victory, defeat, collapse and protection. */
class LichTest {
    /**
     * Snapshots of the static config, taken for each test instance, which restore() writes back
     * after the test.
     */
    private final int minStage = PZCConfig.lichMinStage;
    private final int goal = PZCConfig.lichWitherGoal;
    private final int step = PZCConfig.lichNotifyStep;

    @AfterEach
    void restore() {
        PZCConfig.lichMinStage = minStage;
        PZCConfig.lichWitherGoal = goal;
        PZCConfig.lichNotifyStep = step;
    }

    /** Builds the arena ahead of the player and walks the player up to the construct: the lich rises. */
    static WitherBoss summon(TestGame game, LichArenaRecord arena) {
        ServerLevel level = game.server.m_129783_();
        // The player lands two blocks along x from the base, close enough to trigger the
        // summoning. bossUUID stays null until then, so the lookup comes after the 10 ticks.
        BlockPos base = arena.summonBase;
        game.player.m_8999_(level, base.m_123341_() + 2.5, base.m_123342_(), base.m_123343_() + 0.5, 0.0F, 0.0F);
        game.tick(10);
        return Bosses.byId(level, WitherBoss.class, arena.bossUUID);
    }

    @Test
    void witherSkeletonKillsInACityCountThenTheArenaRisesWithItsConstruct() {
        try (TestGame game = new TestGame()) {
            // With goal 2 and step 1, the first kill sends milestone 1 and the second sends
            // arena_ready and awakened.
            PZCConfig.lichMinStage = 0;
            PZCConfig.lichWitherGoal = 2;
            PZCConfig.lichNotifyStep = 1;
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            p.m_8999_(level, 4400.5, 64, 0.5, 0.0F, 0.0F);
            Bosses.city(level, p.m_20183_());
            kill(p, spawn(EntityType.f_20497_, level, 4403.5, 64, 3.5));
            kill(p, spawn(EntityType.f_20497_, level, 4403.5, 64, 3.5));
            assertEquals(List.of("message.pzc.lich.wither.1", "message.pzc.lich.arena_ready", "message.pzc.lich.awakened"),
                    keys(p, "lich"));
            LichArenaRecord arena = LichData.get(level).arenas().iterator().next();
            // The centre lies 20 along z from the player at x 4400, and the summon base is the
            // block just above it.
            assertEquals(new BlockPos(4400, 63, 20), arena.center);
            assertEquals(arena.center.m_7494_(), arena.summonBase);
            // The base and the block two above it carry the construct.
            assertTrue(level.m_8055_(arena.summonBase).m_60713_(Blocks.f_50135_));
            assertTrue(level.m_8055_(arena.summonBase.m_6630_(2)).m_60713_(Blocks.f_50312_));
            assertTrue(level.m_8055_(arena.center.m_7918_(16, 0, 0)).m_60713_(Blocks.f_49991_), "a lava moat");
            // Paintings hang on the walls, yet no wither exists before the summoning.
            assertFalse(all(level, Painting.class).isEmpty(), "paintings on the walls");
            assertTrue(all(level, WitherBoss.class).isEmpty(), "the lich waits for its summoning");

            // mistake: the call item with a tally short of the goal is refused and kept
            ItemStack call = new ItemStack(ModItems.LICH_CALL.get());
            // A tally of 1 against goal 2 makes the call refuse. get(3) is the fourth lich
            // message, after the build's three.
            LichData.get(level).setWither(p.m_20148_(), 1);
            call.m_41720_().m_7203_(level, p, InteractionHand.MAIN_HAND);
            assertEquals("message.pzc.lich.need_full", keys(p, "lich").get(3));
            assertEquals(1, call.m_41613_());
        }
    }

    @Test
    void comingNearTheConstructSummonsAMarkedScaledInvulnerableLich() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            // Four skills at 48000 give threat 85.
            for (String skill : List.of("strength", "accuracy", "vitality", "agility")) {
                game.command("/pzcstats set " + skill + " 48000");
            }
            // threat 85: stage 3 (invasion), hp 100 * (1 + 0.6 * 0.85) = 151
            LichArenaRecord arena = LichArenaManager.startBuild(level, p);
            // Twenty ticks with nobody by the construct leave bossUUID null, so time alone does
            // not summon.
            game.tick(20);
            assertNull(arena.bossUUID, "nobody near the construct yet");
            WitherBoss lich = summon(game, arena);
            assertTrue(ModUtils.isLichBoss(lich));
            // Summoning removes the base block and spawns the lich exactly at the base position.
            assertTrue(level.m_8055_(arena.summonBase).m_60795_(), "the construct is taken down");
            assertEquals(arena.summonBase, lich.m_20183_());
            assertEquals(151.0, lich.m_21051_(Attributes.f_22276_).m_22115_(), 1.0E-6);
            // Three affixes match stage 3.
            assertEquals(3, ThreatAffix.getAllAffixes(lich).size());
            assertTrue(lich.m_7755_().getString().endsWith(Component.m_237115_("entity.minecraft.wither").getString()));
            // The summoner joins the participants and receives the summoned message.
            assertTrue(arena.participants.contains(p.m_20148_()));
            assertTrue(keys(p, "lich").contains("message.pzc.lich.summoned"));
            // The value m_31502_ reads is above 200 right after summoning, and the first hit is
            // refused.
            assertTrue(lich.m_31502_() > 200);
            assertFalse(hit(p, lich, 10.0F));
        }
    }

    @Test
    void breakingAConstructBlockSummonsInsteadAndOtherArenaBlocksResist() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            LichArenaRecord arena = LichArenaManager.startBuild(level, p);
            // A wall block 18 along x and 5 up resists both a player's break and a power-2
            // explosion.
            BlockPos wall = arena.center.m_7918_(18, 5, 0);
            assertFalse(level.breakBlock(p, wall));
            level.explode(null, wall.m_123341_() - 0.5, wall.m_123342_(), wall.m_123343_() + 0.5, 2.0F);
            assertFalse(level.m_8055_(wall).m_60795_());
            // Breaking the block just above the base reports false, yet it sets summonTriggered
            // and spawns the boss at once.
            assertFalse(level.breakBlock(p, arena.summonBase.m_7494_()));
            assertTrue(arena.summonTriggered);
            assertTrue(ModUtils.isLichBoss(Bosses.byId(level, WitherBoss.class, arena.bossUUID)));
        }
    }

    @Test
    void atHalfHealthAGroupedWitherSkeletonWaveComesAndTheLichSideSparesItself() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            LichArenaRecord arena = LichArenaManager.startBuild(level, p);
            WitherBoss lich = summon(game, arena);
            // Waits out the summoning invulnerability so the hits land.
            game.tick(LichManager.SUMMON_INVUL_TICKS);
            // Thirty damage keeps the lich above half, so no wave comes yet.
            assertTrue(hit(p, lich, 30.0F));
            assertTrue(wave(level).isEmpty());
            game.tick(10);
            hit(p, lich, 40.0F); // under half of 100 after armour
            List<Mob> wave = wave(level);
            assertTrue(wave.size() == 5 || wave.size() == 6, "leader and 4-5 skeletons: " + wave.size());
            assertTrue(wave.stream().allMatch(m -> m instanceof WitherSkeleton));
            assertEquals(wave.size(), Bosses.group(wave.get(0)).size());
            assertSame(p, Bosses.group(wave.get(0)).getCommonTarget());
            assertTrue(keys(p, "lich").contains("message.pzc.lich.wither_wave"));

            Mob skeleton = wave.get(1);
            // The skeleton is pointed at the lich but keeps p as its target. Neither the lich's
            // attack nor a source built from DamageTypes.f_268546_ lowers its health.
            skeleton.m_6710_(lich);
            assertSame(p, skeleton.m_5448_(), "it keeps hunting the player");
            skeleton.m_6469_(skeleton.m_269291_().mobAttack(lich), 5.0F);
            skeleton.m_6469_(new DamageSource(DamageTypes.f_268546_), 5.0F);
            assertEquals(skeleton.m_21233_(), skeleton.m_21223_());
        }
    }

    @Test
    void killingTheLichWinsAStarAndSkullCacheToPickUpAtOnceAndALastStandWave() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            LichArenaRecord arena = LichArenaManager.startBuild(level, p);
            WitherBoss lich = summon(game, arena);
            game.tick(LichManager.SUMMON_INVUL_TICKS);
            kill(p, lich);
            LichData data = LichData.get(level);
            // deathTick holds the game time of the kill, read in the same tick.
            assertEquals(level.m_46467_(), arena.deathTick);
            assertTrue(data.hasEverWon());
            assertEquals(1, data.getWins(p.m_20148_()));
            assertEquals(PZCConfig.lichWitherGoal, data.getWither(p.m_20148_()));
            assertTrue(keys(p, "lich").containsAll(List.of("message.pzc.lich.victory", "message.pzc.lich.wither_last_stand")));
            assertTrue(wave(level).size() >= 10, "the half-health wave and the last stand");

            // the cache lies one block over the centre, the lich's own star 1.2 over it
            double cy = arena.center.m_123342_();
            // Items exactly one block over the centre form the cache: 1 to 2 stars, 3 to 5 skulls
            // and three LEGENDARY pieces.
            List<ItemStack> cache = all(level, ItemEntity.class).stream().filter(i -> i.m_20186_() == cy + 1.0)
                    .map(ItemEntity::m_32055_).toList();
            int stars = cache.stream().filter(s -> s.m_41720_() == Items.f_42686_).mapToInt(ItemStack::m_41613_).sum();
            int skulls = cache.stream().filter(s -> s.m_41720_() == Items.f_42679_).mapToInt(ItemStack::m_41613_).sum();
            assertTrue(stars >= 1 && stars <= 2 && skulls >= 3 && skulls <= 5, cache.toString());
            assertEquals(3, cache.stream().filter(s -> TierManager.getTier(s) == ItemTier.LEGENDARY).count());
            // The lich's own star lies 1.2 over the centre and within 1.5 blocks of the centre
            // column along x.
            ItemEntity own = all(level, ItemEntity.class).stream().filter(i -> i.m_20186_() == cy + 1.2).findFirst().orElseThrow();
            assertSame(Items.f_42686_, own.m_32055_().m_41720_());
            assertTrue(Math.abs(own.m_20185_() - arena.center.m_123341_() - 0.5) <= 1.5);
            // Touching every item at once and finding a skull in the inventory shows that the
            // drops have no pickup delay.
            for (ItemEntity item : all(level, ItemEntity.class)) {
                item.playerTouch(p);
            }
            assertTrue(p.m_150109_().items.stream().anyMatch(s -> s.m_41720_() == Items.f_42679_), "no pickup delay");
        }
    }

    @Test
    void whenEveryPlayerLeavesTheFightIsLostAndTheArenaDissolves() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            LichArenaRecord arena = LichArenaManager.startBuild(level, p);
            // A tally of 7 before the fight shows that a loss resets it to 0.
            LichData.get(level).setWither(p.m_20148_(), 7);
            WitherBoss lich = summon(game, arena);
            // The player leaves right after the summoning. Forty ticks record the loss, remove the
            // lich and clear the arena record, and 10 more take down the centre.
            p.m_8999_(level, 300.5, 64, 300.5, 0.0F, 0.0F);
            game.tick(40);
            LichData data = LichData.get(level);
            assertEquals(1, data.getDefeats(p.m_20148_()));
            assertEquals(0, data.getWither(p.m_20148_()));
            assertTrue(lich.isRemoved() && data.arenas().isEmpty());
            game.tick(10);
            assertTrue(level.m_8055_(arena.center).m_60795_());
        }
    }

    @Test
    void aWonArenaCollapsesWithItsPaintingsOnceNoPlayerIsNear() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            LichArenaRecord arena = LichArenaManager.startBuild(level, p);
            WitherBoss lich = summon(game, arena);
            game.tick(LichManager.SUMMON_INVUL_TICKS);
            kill(p, lich);
            game.tick(140); // a 100-tick grace, checked every 40
            assertTrue(arena.won, "won after the grace");
            assertFalse(level.m_8055_(arena.center).m_60795_(), "a player is near");
            // Once p leaves, the arena, its paintings and its record are all gone within 50 ticks.
            p.m_8999_(level, 300.5, 64, 300.5, 0.0F, 0.0F);
            game.tick(50);
            assertTrue(level.m_8055_(arena.center).m_60795_());
            assertTrue(all(level, Painting.class).isEmpty());
            assertTrue(LichData.get(level).arenas().isEmpty());
        }
    }
}
