/*
 * Tests of the dragon fight's End. portalAndDragon builds a portal in the overworld for the
 * player, sends the player to the End and spawns the dragon. DragonData, read from a level, keeps
 * each player's portal, leaders tally, defeats and wins, as well as the fighters. Leaving the End
 * by teleport, by the last logout or by respawning elsewhere clears the player's portal and
 * empties its block, and a defeat is counted only if the dragon still lives. Other tests check
 * which entities the End lets in, through joins, and the colour and owner a breath cloud gets on
 * joining.
 */
package com.example.examplemod.boss;

import static com.example.examplemod.boss.Bosses.kill;
import static com.example.examplemod.boss.Bosses.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.dragon.DragonData;
import com.example.examplemod.dragon.DragonPortalManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The dragon's End: who may spawn there, the breath's colour, and the cleanup once the End is empty. */
class DragonEndTest {
    /** The player builds a portal in the overworld and goes to the End, where a dragon is. */
    static BlockPos portalAndDragon(TestGame game) {
        // The portal is built in the overworld first, and its returned position is where tests
        // later expect an emptied block.
        BlockPos portal = DragonPortalManager.startBuild(game.server.m_129783_(), game.player);
        ServerLevel end = DragonTest.toTheEnd(game, game.player);
        DragonTest.dragon(end);
        return portal;
    }

    static boolean joins(ServerLevel level, EntityType<?> type, double x, double z) {
        // Spawns at y 64 and reports whether the level kept the entity; a refused one is not in
        // the entity list.
        return level.getEntities().contains(spawn(type, level, x, 64, z));
    }

    @Test
    void leavingTheEndWhileTheDragonLivesIsADefeatAndTakesThePortalDown() {
        try (TestGame game = new TestGame()) {
            ServerPlayer p = game.player;
            ServerLevel overworld = game.server.m_129783_();
            BlockPos portal = portalAndDragon(game);
            DragonData data = DragonData.get(overworld);
            data.setLeaders(p.m_20148_(), 40);
            // After 40 ticks the player is on the fighter list.
            game.tick(40);
            assertFalse(data.fighterCopy().isEmpty());
            // Teleporting to the overworld while the dragon lives ends the attempt: the portal
            // entry and block go, a defeat is counted and the fighter list empties.
            p.m_8999_(overworld, 0.5, 64, 0.5, 0.0F, 0.0F);
            assertNull(data.getPortal(p.m_20148_()));
            assertTrue(overworld.m_8055_(portal).m_60795_());
            assertEquals(1, data.getDefeats(p.m_20148_()));
            assertEquals(0, data.getLeaders(p.m_20148_()), "no wins yet: the tally starts over");
            assertTrue(data.fighterCopy().isEmpty());
        }
    }

    @Test
    void theLastPlayerLoggingOutInTheEndCleansItUpButNotWhileAnotherStays() {
        try (TestGame game = new TestGame()) {
            BlockPos portal = portalAndDragon(game);
            ServerPlayer guest = game.server.joinPlayer("Guest", 0);
            ServerLevel end = DragonTest.toTheEnd(game, guest);
            // The guest logs out first; the player is still in the End and keeps the portal.
            game.server.m_6846_().remove(guest);
            DragonData data = DragonData.get(end);
            assertEquals(portal, data.getPortal(game.player.m_20148_()), "the player is still in the End");
            // Now the last player is out: the portal entry and block go, and the logout counts as
            // one defeat.
            game.server.m_6846_().remove(game.player);
            assertNull(data.getPortal(game.player.m_20148_()));
            assertTrue(game.server.m_129783_().m_8055_(portal).m_60795_());
            assertEquals(1, data.getDefeats(game.player.m_20148_()));
        }
    }

    @Test
    void respawningOutsideTheEndCleansItUpAndAfterAVictoryNoDefeatIsCounted() {
        try (TestGame game = new TestGame()) {
            BlockPos portal = portalAndDragon(game);
            ServerLevel end = game.server.m_129880_(Level.f_46430_);
            // The dragon is killed first; then the player dies and respawns outside the End.
            kill(game.player, Bosses.all(end, EnderDragon.class).get(0));
            game.player.m_6469_(game.player.m_269291_().genericKill(), 1.0E6F);
            ServerPlayer respawned = game.server.m_6846_().respawn(game.player, false);
            DragonData data = DragonData.get(end);
            assertNull(data.getPortal(respawned.m_20148_()));
            assertTrue(game.server.m_129783_().m_8055_(portal).m_60795_());
            // After the victory no defeat is counted, but one win is.
            assertEquals(0, data.getDefeats(respawned.m_20148_()));
            assertEquals(1, data.getWins(respawned.m_20148_()));
        }
    }

    @Test
    void endermenNeverJoinTheEndOthersStayOffTheFountainAndAwayWhileTheDragonLives() {
        try (TestGame game = new TestGame()) {
            ServerLevel end = game.server.m_129880_(Level.f_46430_);
            // An enderman is refused in the End even far out, at 200.5.
            assertFalse(joins(end, EntityType.ENDERMAN, 200.5, 200.5));
            assertFalse(joins(end, EntityType.f_20501_, 10.5, 10.5), "near the fountain");
            assertTrue(joins(end, EntityType.IRON_GOLEM, 10.5, 12.5));
            // Before any dragon exists, a zombie far from the fountain is let in; once the dragon
            // exists, one two blocks further along is refused.
            assertTrue(joins(end, EntityType.f_20501_, 200.5, 202.5));
            DragonTest.dragon(end);
            assertFalse(joins(end, EntityType.f_20501_, 200.5, 204.5), "the dragon lives");
            // A zombie carrying the pzc_arena_wave flag that Bosses.wave looks for is let in near
            // the centre even though the dragon lives.
            Entity wave = EntityType.f_20501_.m_20615_(end);
            wave.getPersistentData().m_128379_("pzc_arena_wave", true);
            wave.m_7678_(10.5, 64, 14.5, 0.0F, 0.0F);
            end.m_7967_(wave);
            assertTrue(end.getEntities().contains(wave), "a wave mob may");
            assertTrue(joins(game.server.m_129783_(), EntityType.ENDERMAN, 10.5, 10.5), "elsewhere endermen may come");
        }
    }

    @Test
    void dragonBreathInTheEndTurnsGreenAndServesTheBossDragon() {
        try (TestGame game = new TestGame()) {
            ServerLevel end = DragonTest.toTheEnd(game, game.player);
            // Before a dragon exists, the cloud keeps the particle it was given.
            AreaEffectCloud before = breath(end);
            assertSame(ParticleTypes.f_123799_, before.m_19745_(), "no boss dragon yet");
            EnderDragon dragon = DragonTest.dragon(end);
            AreaEffectCloud cloud = breath(end);
            // With a boss dragon present, a breath cloud joining the End gets a dust particle
            // coloured red 0, green 2/3, blue 0, and the dragon as its owner.
            DustParticleOptions dust = (DustParticleOptions) cloud.m_19745_();
            assertEquals(new Vector3f(0.0F, 2.0F / 3.0F, 0.0F), dust.getColor());
            assertSame(dragon, cloud.m_19749_());
            assertSame(ParticleTypes.f_123799_, breath(game.server.m_129783_()).m_19745_(), "only in the End");
        }
    }

    /**
     * Makes a cloud with its particle set before it joins, at (5.5, 64, 5.5), and adds it;
     * whatever the level does on joining shows in the particle and owner read afterwards.
     */
    static AreaEffectCloud breath(ServerLevel level) {
        AreaEffectCloud cloud = EntityType.AREA_EFFECT_CLOUD.m_20615_(level);
        cloud.m_19724_(ParticleTypes.f_123799_);
        cloud.m_7678_(5.5, 64, 5.5, 0.0F, 0.0F);
        level.m_7967_(cloud);
        return cloud;
    }
}
