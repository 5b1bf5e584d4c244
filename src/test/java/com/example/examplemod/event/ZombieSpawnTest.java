/*
 * Checks the mod's spawn waves, the natural-spawn filter, the initial grace period and Lost Cities
 * city chunks. Most tests build the game through wavesEveryTick, so a spawn pass runs every tick,
 * and wave diffs the overworld's entities across one tick to get exactly what that pass added.
 * PZCConfig fields are static and set before the game is built, so the AfterEach method puts every
 * field these tests touch back to its default. The grace tests also check that grace state is
 * saved with the world by restarting a server on the same temporary directory.
 */
package com.example.examplemod.event;

import static com.example.examplemod.TestGame.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.TestGame;
import com.example.examplemod.integration.LostCitiesIntegration;
import com.example.examplemod.progression.ProgressionCapabilities;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.raider.RaiderManager;
import com.example.examplemod.raider.RaiderRecord;
import com.example.examplemod.raider.RaiderType;
import com.example.examplemod.registry.ModBlocks;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mcjty.lostcities.api.LostChunkCharacteristics;
import mcjty.lostcities.api.LostCityEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Spawn waves, the natural-spawn filter, the initial grace, Lost Cities chunks. */
class ZombieSpawnTest {
    /**
     * Runs after every test, even a failed one, so config values set by one test never reach the
     * next.
     */
    @AfterEach
    void restoreConfig() {
        PZCConfig.initialGraceSeconds = PZCConfig.DEFAULT_INITIAL_GRACE_SECONDS;
        PZCConfig.spawnIntervalTicks = PZCConfig.DEFAULT_SPAWN_INTERVAL_TICKS;
        PZCConfig.minMobsPerSpawn = PZCConfig.DEFAULT_MIN_MOBS_PER_SPAWN;
        PZCConfig.maxMobsPerSpawn = PZCConfig.DEFAULT_MAX_MOBS_PER_SPAWN;
        PZCConfig.maxZombiesPerPlayer = PZCConfig.DEFAULT_MAX_ZOMBIES_PER_PLAYER;
        PZCConfig.zombieCreeperSpawnChance = PZCConfig.DEFAULT_ZOMBIE_CREEPER_SPAWN_CHANCE;
        PZCConfig.enderZombieSpawnChance = PZCConfig.DEFAULT_ENDER_ZOMBIE_SPAWN_CHANCE;
    }

    /** A game with no grace whose spawn pass runs every tick. */
    private static TestGame wavesEveryTick() {
        // Both values are set before TestGame is built, because the game reads them as it starts.
        PZCConfig.initialGraceSeconds = 0;
        PZCConfig.spawnIntervalTicks = 1;
        return new TestGame();
    }

    /** The mobs one tick (one spawn pass) adds. */
    private static List<Mob> wave(TestGame game) {
        ServerLevel level = game.server.m_129783_();
        // Snapshot before the tick; anything new afterwards that is a Mob is counted as part of
        // the wave.
        Set<Object> before = new HashSet<>(level.getEntities());
        game.tick(1);
        List<Mob> added = new ArrayList<>();
        level.getEntities().stream().filter(e -> e instanceof Mob && !before.contains(e)).forEach(e -> added.add((Mob) e));
        return added;
    }

    private static String key(Component message) {
        // Assumes the message is translatable; any other message makes the cast throw.
        return ((TranslatableContents) message.m_214077_()).m_237508_();
    }

    @Test
    void aWaveBringsTwoToTenPersistentMobsOnGroundThirtyTwoToFortyEightAway() {
        try (TestGame game = wavesEveryTick()) {
            ServerLevel level = game.server.m_129783_();
            List<Mob> mobs = wave(game);
            // With default config a wave brings between 2 and 10 mobs.
            assertTrue(mobs.size() >= 2 && mobs.size() <= 10, "mobs: " + mobs.size());
            for (Mob mob : mobs) {
                double dx = mob.m_20185_() - game.player.m_20185_();
                double dz = mob.m_20189_() - game.player.m_20189_();
                double distance = Math.sqrt(dx * dx + dz * dz);
                // The ring's radius is cut to whole blocks on each axis.
                assertTrue(distance > 30.5 && distance < 48.0, "distance " + distance);
                // The block under each mob must pass this check, so mobs are placed on ground.
                assertTrue(level.m_8055_(mob.m_20183_().m_7495_()).m_280296_());
                assertEquals(PZCConfig.zombieFollowRange, mob.m_21133_(Attributes.f_22277_));
                assertTrue(mob.isPersistenceRequired());
            }
        }
    }

    @Test
    void nightTimesOneAndAHalfCityTimesTwoAndLostCitiesMarksCityChunks() {
        // min equals max, so the base count is exactly 4 and each multiplier shows up directly.
        PZCConfig.minMobsPerSpawn = 4;
        PZCConfig.maxMobsPerSpawn = 4;
        try (TestGame game = wavesEveryTick()) {
            ServerLevel level = game.server.m_129783_();
            assertEquals(4, wave(game).size());
            level.setDayTime(18000);
            // At time 18000 the count is 4 x 1.5 = 6.
            assertEquals(6, wave(game).size());

            // Lost Cities tells which chunks are city; chunk 625,0 holds x 10000.
            LostChunkCharacteristics city = new LostChunkCharacteristics();
            city.isCity = true;
            // 10000 / 16 = 625, so chunk 625 covers x 10000 to 10015 and is marked city; chunk 627
            // holds x 10040 and is reported as not city.
            MinecraftForge.EVENT_BUS.post(new LostCityEvent.CharacteristicsEvent(level, null, 625, 0, city));
            MinecraftForge.EVENT_BUS.post(new LostCityEvent.CharacteristicsEvent(level, null, 627, 0,
                    new LostChunkCharacteristics()));
            assertTrue(LostCitiesIntegration.isInsideCity(level, new BlockPos(10000, 64, 5)));
            assertFalse(LostCitiesIntegration.isInsideCity(level, new BlockPos(10040, 64, 5)));
            // City chunks are kept per level, so the same position in another dimension is not
            // city.
            assertFalse(LostCitiesIntegration.isInsideCity(game.server.m_129880_(net.minecraft.world.level.Level.f_46429_),
                    new BlockPos(10000, 64, 5)));

            game.player.m_6021_(10000.5, 64, 0.5);
            level.setDayTime(1000);
            // In a city by day the count is 4 x 2 = 8.
            assertEquals(8, wave(game).size());
        }
    }

    @Test
    void specialTypesFollowTheirChancesAndThePoolWidensWithTheStage() {
        // 50 mobs per wave make it very likely that every type in the pool appears.
        PZCConfig.minMobsPerSpawn = 50;
        PZCConfig.maxMobsPerSpawn = 50;
        PZCConfig.zombieCreeperSpawnChance = 0;
        PZCConfig.enderZombieSpawnChance = 1;
        try (TestGame game = wavesEveryTick()) {
            List<Mob> enders = wave(game);
            assertEquals(50, enders.size());
            assertTrue(enders.stream().allMatch(m -> m.m_6095_() == EntityType.f_20501_
                    && m.getPersistentData().m_128471_("pzc_ender_zombie")));

            PZCConfig.enderZombieSpawnChance = 0;
            // The cap is raised so the 50 mobs from the first wave do not block the later waves.
            PZCConfig.maxZombiesPerPlayer = 1000;
            Set<EntityType<?>> calm = new HashSet<>();
            wave(game).forEach(m -> calm.add(m.m_6095_()));
            // At the starting stage the pool is exactly these four types.
            assertEquals(Set.of(EntityType.f_20501_, EntityType.f_20530_, EntityType.f_20531_, EntityType.f_20524_), calm);

            // Strength, accuracy, vitality and agility maxed: threat 85, stage 3 (invasion).
            var data = game.player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElseThrow();
            for (SkillType skill : List.of(SkillType.STRENGTH, SkillType.ACCURACY, SkillType.VITALITY, SkillType.AGILITY)) {
                data.setPoints(skill, 48000);
            }
            Set<EntityType<?>> invasion = new HashSet<>();
            wave(game).forEach(m -> invasion.add(m.m_6095_()));
            // The widened pool must contain these three extra types; other types may appear too.
            assertTrue(invasion.containsAll(Set.of(EntityType.f_20562_, EntityType.f_20458_, EntityType.f_20497_)), invasion.toString());

            PZCConfig.zombieCreeperSpawnChance = 1;
            // A creeper chance of 1 turns every mob in the wave into the creeper type.
            assertTrue(wave(game).stream().allMatch(m -> m.m_6095_() == EntityType.f_20558_));
        }
    }

    @Test
    void noSpotOrAFullCapSkipsTheWave() {
        PZCConfig.maxZombiesPerPlayer = 3;
        try (TestGame game = wavesEveryTick()) {
            ServerLevel level = game.server.m_129783_();
            for (int i = 0; i < 3; i++) {
                spawn(level, EntityType.f_20501_, 20.5 + i, 64, 0.5);
            }
            // Three zombies already fill a cap of 3, so the pass spawns nothing.
            assertEquals(0, wave(game).size());

            PZCConfig.maxZombiesPerPlayer = 64;
            game.player.m_6021_(5000.5, 200, 0.5);
            // At y 200 far from the start, no spawn spot is found and the wave is skipped.
            assertEquals(0, wave(game).size());
        }
    }

    @Test
    void naturalSpawnsAreDeniedInGraceToNonZombiesAtRaiderSitesAndNearALamp() {
        PZCConfig.initialGraceSeconds = 1;
        // Integer.MAX_VALUE keeps spawn waves from firing, so only natural spawns are being
        // checked.
        PZCConfig.spawnIntervalTicks = Integer.MAX_VALUE;
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            assertFalse(level.spawnNaturally(mob(level, EntityType.f_20501_, 200)));
            assertTrue(level.spawnNaturally(mob(level, EntityType.COW, 202)));

            // 20 ticks make up the 1-second grace.
            game.tick(20);
            assertFalse(InitialGraceHandler.isGraceActive());
            assertTrue(level.spawnNaturally(mob(level, EntityType.f_20501_, 204)));
            assertTrue(level.spawnNaturally(mob(level, EntityType.f_20458_, 206)));
            // After grace, zombie-kind mobs are allowed and other monsters are denied.
            assertFalse(level.spawnNaturally(mob(level, EntityType.f_20524_, 208)));

            RaiderRecord site = new RaiderRecord("test", RaiderType.PILLAGER_OUTPOST,
                    new BlockPos(590, 64, -10), new BlockPos(610, 80, 10));
            RaiderManager.data(level).put(site);
            assertFalse(level.spawnNaturally(mob(level, EntityType.f_20513_, 600)));
            assertFalse(level.spawnNaturally(mob(level, EntityType.f_20501_, 602)));
            site.won = true;
            // Once the site is won, raiders may spawn there again.
            assertTrue(level.spawnNaturally(mob(level, EntityType.f_20513_, 604)));

            BlockPos lamp = new BlockPos(300, 64, 0);
            level.m_7731_(lamp, ModBlocks.SACRED_LAMP_BLOCK.get().m_49966_(), 3);
            Zombie near = mob(level, EntityType.f_20501_, 316);
            // A denied spawn never adds the mob to the level.
            assertFalse(level.spawnNaturally(near));
            assertFalse(level.getEntities().contains(near));
            // The spot 1 block further from the lamp is allowed, so the lamp's reach ends between
            // the two.
            assertTrue(level.spawnNaturally(mob(level, EntityType.f_20501_, 317)));
            // The lamp is removed so it cannot affect anything after this test.
            level.m_7471_(lamp, false);
        }
    }

    private static <T extends Mob> T mob(ServerLevel level, EntityType<T> type, double x) {
        T mob = type.m_20615_(level);
        // The mob is positioned but not added; spawnNaturally decides whether it joins.
        mob.m_7678_(x + 0.5, 64, 0.5, 0.0F, 0.0F);
        return mob;
    }

    @Test
    void graceStartsOnFirstLoginTellsWhatIsLeftEndsAndIsSaved(@TempDir Path world) {
        // This test builds its own server on a temporary world so that saved data can be reloaded
        // after a restart.
        ModLoader.loadMods();
        List<String> output = new ArrayList<>();
        MinecraftServer server = new MinecraftServer(1L, output::add, world);
        server.start();
        ServerPlayer player = server.joinPlayer("Player", 4);
        Component start = player.messages.get(player.messages.size() - 1);
        assertEquals("pzc.grace.start", key(start));
        assertEquals(Component.m_237110_("pzc.grace.start", 60).getString(), start.getString());
        // 60 seconds at 20 ticks a second end grace at game time 1200.
        assertEquals(1200L, InitialGraceData.get(server.m_129783_()).getGraceEndGameTime());

        for (int i = 0; i < 200; i++) {
            server.tickServer();
        }
        server.m_6846_().remove(player);
        player = server.joinPlayer("Player", 4);
        Component remaining = player.messages.get(player.messages.size() - 1);
        assertEquals("pzc.grace.remaining", key(remaining));
        // After 200 ticks, 1000 ticks are left, which is 50 seconds.
        assertEquals(Component.m_237110_("pzc.grace.remaining", 50L).getString(), remaining.getString());

        for (int i = 0; i < 1000; i++) {
            server.tickServer();
        }
        // 200 + 1000 ticks reach 1200, so grace has ended and the last message says so.
        assertEquals("pzc.grace.end", key(player.messages.get(player.messages.size() - 1)));
        assertFalse(InitialGraceHandler.isGraceActive());
        server.stop();

        MinecraftServer again = new MinecraftServer(1L, output::add, world);
        again.start();
        ServerPlayer back = again.joinPlayer("Player", 4);
        // The restarted server reads the saved data as completed and sends no grace messages.
        assertTrue(InitialGraceData.get(again.m_129783_()).isCompleted());
        assertTrue(back.messages.stream().noneMatch(m -> m.m_214077_() instanceof TranslatableContents t
                && t.m_237508_().startsWith("pzc.grace")));
        again.stop();
    }

    @Test
    void noGraceWhenItsSecondsAreZero() {
        PZCConfig.initialGraceSeconds = 0;
        try (TestGame game = new TestGame()) {
            assertFalse(InitialGraceHandler.isGraceActive());
            // With 0 seconds, grace is marked completed at once and no grace message is ever sent.
            assertTrue(InitialGraceData.get(game.server.m_129783_()).isCompleted());
            assertTrue(game.player.messages.stream().noneMatch(m -> m.m_214077_() instanceof TranslatableContents t
                    && t.m_237508_().startsWith("pzc.grace")));
        }
    }
}
