/*
 * Checks the rules mod code applies to living zombies: stat scaling by threat, affix names, the
 * leader aura, target range, ranged aggro, fire and fall damage, friendly fire, ender zombies and
 * daytime drowned. Each test runs in its own TestGame and arranges mobs at set positions, then
 * either ticks the game or deals damage directly and reads back health, targets, attributes and
 * persistent-data flags. Where an outcome is random, the mob's random source is reseeded so the
 * test is repeatable. A static config change in the drowned test is reset in finally.
 */
package com.example.examplemod.event;

import static com.example.examplemod.TestGame.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.TestGame;
import com.example.examplemod.progression.ProgressionCapabilities;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.threat.ThreatAffix;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.Test;

/** Stats by threat, leader aura, target range and piglins, ranged aggro, fire, friendly fire, ender zombie, drowned. */
class ZombieRulesTest {
    /**
     * Places the zombie at y 64, where the tests' ground is assumed to be.
     */
    private static Zombie zombie(ServerLevel level, double x, double z) {
        return spawn(level, EntityType.f_20501_, x, 64, z);
    }

    @Test
    void aFreshZombieNearAPlayerWithPointsIsScaledOnceAndAPresetAffixIsNamed() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            var data = game.player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElseThrow();
            // Both skills at 48000 give a threat of 50, per the comment below.
            data.setPoints(SkillType.STRENGTH, 48000);
            data.setPoints(SkillType.ACCURACY, 48000);
            // Threat 50: health x (1 + 1.5 x 0.5), damage x (1 + 3 x 0.5), speed x 1.
            Zombie zombie = zombie(level, 5.5, 0.5);
            // 20 x (1 + 1.5 x 0.5) = 35.
            assertEquals(35.0, zombie.m_21133_(Attributes.f_22276_), 1e-9);
            // Current health is raised along with the maximum, not left at 20.
            assertEquals(35.0F, zombie.m_21223_());
            // Base 3 x (1 + 3 x 0.5) = 7.5.
            assertEquals(7.5, zombie.m_21133_(Attributes.f_22281_), 1e-9);
            assertEquals(0.23, zombie.m_21133_(Attributes.f_22279_), 1e-9);
            // Posting a second join event must not multiply the stats again; health stays at 35,
            // not 61.25.
            MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(zombie, level, false));
            assertEquals(35.0, zombie.m_21133_(Attributes.f_22276_), 1e-9);

            Zombie robust = EntityType.f_20501_.m_20615_(level);
            // The affix is set before the zombie joins the level so the join handling sees it when
            // it scales the zombie.
            ThreatAffix.setAffix(robust, ThreatAffix.ROBUST);
            robust.m_7678_(7.5, 64, 0.5, 0, 0);
            level.m_7967_(robust);
            // 70 is twice the 35 an unaffixed zombie gets at the same threat.
            assertEquals(70.0, robust.m_21133_(Attributes.f_22276_), 1e-9);
            // The affixed zombie's name is a translatable component whose key names the affix.
            assertEquals("affix.pzc.robust", ((TranslatableContents) robust.m_7755_().m_214077_()).m_237508_());
        }
    }

    @Test
    void aZombieHurtNearALiveDangerousLeaderTakesFourFifths() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            Zombie leader = EntityType.f_20501_.m_20615_(level);
            ThreatAffix.setAffix(leader, ThreatAffix.DANGEROUS_LEADER);
            leader.m_7678_(0.5, 64, 40.5, 0, 0);
            level.m_7967_(leader);
            // Near stands 8 blocks from the leader and far 12, so the aura's reach lies between
            // the two.
            Zombie near = zombie(level, 8.5, 40.5);
            Zombie far = zombie(level, 12.5, 40.5);
            Cow cow = EntityType.COW.m_20615_(level);
            for (Zombie z : List.of(near, far)) {
                // Zeroed on both zombies so the 10 damage reaches health unchanged, apart from the
                // aura.
                z.m_21051_(Attributes.f_22284_).m_22100_(0.0);
                z.m_6469_(cow.m_269291_().mobAttack(cow), 10.0F);
            }
            // 20 - 10 x 4/5 = 12.
            assertEquals(12.0F, near.m_21223_());
            // The far zombie takes the full 10 and ends at 10.
            assertEquals(10.0F, far.m_21223_());
        }
    }

    @Test
    void targetsBeyondFollowRangeAreDroppedAndPiglinsHuntTheNearestSurvivalPlayer() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            // Far and close are placed 40 and 30 blocks from the origin, one along x and one along
            // z, and both are given the player as target.
            Zombie far = zombie(level, 40.5, 0.5);
            Zombie close = zombie(level, 0.5, 30.5);
            far.m_6710_(game.player);
            close.m_6710_(game.player);
            ZombifiedPiglin piglin = spawn(level, EntityType.f_20531_, -6.5, 64, 0.5);
            // One tick lets the range check run: the far target is dropped and the close one kept.
            game.tick(1);
            assertNull(far.m_5448_());
            assertSame(game.player, close.m_5448_());
            // The piglin got the player as target without being hit.
            assertSame(game.player, piglin.m_5448_());

            game.player.setCreative(true);
            ZombifiedPiglin calm = spawn(level, EntityType.f_20531_, 0.5, 64, -6.5);
            game.tick(1);
            // After switching to creative, a newly spawned piglin picks no target, since only
            // survival players are hunted.
            assertNull(calm.m_5448_());
        }
    }

    @Test
    void aPlayersArrowPullsAZombieAndItsGroupWithExtraFollowRangeUntilTheTargetIsLost() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            Zombie zombie = zombie(level, 60.5, 0.5);
            Zombie mate = zombie(level, 63.5, 0.5);
            // A base of 8 is far too short to reach a player about 60 blocks away, so any reach
            // must come from the aggro bonus.
            zombie.m_21051_(Attributes.f_22277_).m_22100_(8.0);
            game.tick(1);
            Arrow arrow = new Arrow(level, game.player);

            game.player.setCreative(true);
            zombie.m_6469_(game.player.m_269291_().arrow(arrow, game.player), 2.0F);
            // A creative player's arrow pulls no aggro.
            assertNull(zombie.m_5448_());
            game.player.setCreative(false);
            // The first hit left the zombie invulnerable; clearing the timer lets the second arrow
            // land.
            zombie.invulnerableTime = 0;
            zombie.m_6469_(game.player.m_269291_().arrow(arrow, game.player), 2.0F);
            assertSame(game.player, zombie.m_5448_());
            // The bonus lifts the range from 8 to 136.
            assertEquals(136.0, zombie.m_21133_(Attributes.f_22277_), 1e-9);
            // The mate was never hit but is pulled onto the player by the group, with its own
            // raised range.
            assertSame(game.player, mate.m_5448_());
            assertEquals(163.0, mate.m_21133_(Attributes.f_22277_), 1e-9);
            game.tick(1);
            // After a tick the raised range keeps the 60-block-away target instead of the range
            // check dropping it.
            assertSame(game.player, zombie.m_5448_());

            // Losing the target is what ends the bonus; 20 ticks give the cleanup time to run.
            zombie.m_6710_(null);
            game.tick(20);
            assertEquals(8.0, zombie.m_21133_(Attributes.f_22277_), 1e-9);
            // Cleanup removes the flag key entirely, not just sets it false.
            assertFalse(zombie.getPersistentData().m_128441_("pzc_forced_ranged_aggro"));

            // a zombie in another dimension is cleared too
            Zombie away = zombie(game.server.m_129880_(Level.f_46429_), 0.5, 0.5);
            double base = away.m_21133_(Attributes.f_22277_);
            away.m_6469_(game.player.m_269291_().arrow(arrow, game.player), 2.0F);
            away.m_6710_(null);
            game.tick(20);
            // The cleanup covers zombies in every loaded level, not only the level the player is
            // in.
            assertEquals(base, away.m_21133_(Attributes.f_22277_), 1e-9);
            assertFalse(away.getPersistentData().m_128441_("pzc_forced_ranged_aggro"));
        }
    }

    @Test
    void zombiesDontBurnByDayHalfTheNetherOnesBurnForGoodAndFallsDontHurt() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            Zombie zombie = zombie(level, 0.5, 30.5);
            // The zombie is lit and then given damage of the tested type, which it must refuse.
            zombie.m_20254_(8);
            assertFalse(zombie.m_6469_(new DamageSource(DamageTypes.f_268468_), 1.0F));
            game.tick(1);
            // After one tick the fire counter is 0, so a zombie does not keep burning.
            assertEquals(0, zombie.m_20094_());
            zombie.causeFallDamage(10.0F, 1.0F);
            // A fall of 10 leaves health untouched at 20.
            assertEquals(20.0F, zombie.m_21223_());

            ServerLevel nether = game.server.m_129880_(Level.f_46429_);
            List<Zombie> netherZombies = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                Zombie z = zombie(nether, 20.0 * i, 0.5);
                // Distinct seeds that are 20 blocks apart give each nether zombie its own roll for
                // becoming a burner.
                z.m_217043_().setSeed(i * 1000003L);
                netherZombies.add(z);
            }
            game.tick(1);
            List<Zombie> burners = netherZombies.stream()
                    .filter(z -> z.getPersistentData().m_128471_("pzc_nether_burner")).toList();
            // Some but not all of the ten must become burners; the exact count depends on the
            // seeds.
            assertTrue(burners.size() > 0 && burners.size() < 10, "burners: " + burners.size());
            Zombie burner = burners.get(0);
            Zombie other = netherZombies.stream().filter(z -> !burners.contains(z)).findFirst().orElseThrow();
            assertTrue(burner.m_20094_() > 0);
            assertEquals(0, other.m_20094_());
            burner.m_6469_(new DamageSource(DamageTypes.f_268546_), 4.0F);
            other.m_6469_(new DamageSource(DamageTypes.f_268546_), 4.0F);
            // 4 damage of this type does nothing to a burner but hurts a non-burner.
            assertEquals(20.0F, burner.m_21223_());
            assertTrue(other.m_21223_() < 20.0F);

            game.player.m_6469_(burner.m_269291_().mobAttack(burner), 1.0F);
            // A burner's melee hit sets the player's fire counter to 80.
            assertEquals(80, game.player.m_20094_());
        }
    }

    @Test
    void creeperBlastsAndMonsterArrowsSpareMonstersButNotRaiders() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            Mob creeper = spawn(level, EntityType.f_20558_, 0.5, 64, 50.5);
            Zombie zombie = zombie(level, 2.5, 50.5);
            Pillager pillager = spawn(level, EntityType.f_20513_, -1.5, 64, 50.5);
            // The blast is centred on the creeper, 2 blocks from both the zombie and the pillager.
            level.explode(creeper, 0.5, 64, 50.5, 2.0F);
            assertEquals(20.0F, zombie.m_21223_());
            // Only the raider is hurt; the zombie stays at full health.
            assertTrue(pillager.m_21223_() < pillager.m_21233_());

            Mob skeleton = spawn(level, EntityType.f_20524_, 0.5, 64, 60.5);
            Zombie target = zombie(level, 0.5, 70.5);
            // The arrows are built with an owner but never fired; only the damage source's owner
            // decides whether the hit counts.
            assertFalse(target.m_6469_(target.m_269291_().arrow(new Arrow(level, skeleton), skeleton), 4.0F));
            assertTrue(target.m_6469_(target.m_269291_().arrow(new Arrow(level, pillager), pillager), 4.0F));
        }
    }

    @Test
    void anEnderZombieFleesPlayersAndTeleportsWhenHitButNotOnALethalHit() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            // The ender flag and the seed are set before the zombie joins the level, so its goals
            // are built as an ender zombie's and its teleport is repeatable.
            Zombie ender = EntityType.f_20501_.m_20615_(level);
            ender.getPersistentData().m_128379_("pzc_ender_zombie", true);
            ender.m_217043_().setSeed(3);
            ender.m_7678_(5.5, 64, 0.5, 0, 0);
            level.m_7967_(ender);
            assertTrue(ender.f_21345_.m_148105_().stream().anyMatch(w -> w.m_26015_() instanceof AvoidEntityGoal));
            // Its target selector has no goals, so it never picks a target on its own.
            assertTrue(ender.f_21346_.m_148105_().isEmpty());
            game.tick(1);
            // After one tick it is heading to x 21.5, 16 blocks beyond its start at 5.5 along x.
            assertEquals(21.5, ender.m_21573_().getTarget().f_82479_, 1e-9);

            ender.m_6469_(game.player.m_269291_().playerAttack(game.player), 2.0F);
            double dx = ender.m_20185_() - 5.5;
            double dz = ender.m_20189_() - 0.5;
            assertTrue(dx != 0 || dz != 0);
            // A non-lethal hit moves it somewhere new, but no more than 8 blocks on each axis.
            assertTrue(Math.abs(dx) <= 8 && Math.abs(dz) <= 8);

            double x = ender.m_20185_();
            ender.invulnerableTime = 0;
            ender.m_6469_(game.player.m_269291_().playerAttack(game.player), 100.0F);
            // A lethal hit leaves it where it stood, and it dies.
            assertEquals(x, ender.m_20185_());
            assertTrue(ender.m_21224_());
        }
    }

    @Test
    void drownedTargetPlayersByDayWithTheirMeleeAndTridentGoals() {
        // Grouping is off so group behaviour cannot change the drowned's targets; finally restores
        // the default.
        PZCConfig.zombieGroupingEnabled = false;
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            Drowned melee = spawn(level, EntityType.f_20562_, 6.5, 64, 0.5);
            Drowned thrower = EntityType.f_20562_.m_20615_(level);
            // The thrower gets its item before joining the level so its goals are set up for a
            // ranged attacker.
            thrower.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42713_));
            thrower.m_7678_(-6.5, 64, 0.5, 0, 0);
            level.m_7967_(thrower);
            assertTrue(melee.f_21345_.m_148105_().stream()
                    .noneMatch(w -> w.m_26015_().getClass().getEnclosingClass() == Drowned.class));
            melee.m_217043_().setSeed(1);
            thrower.m_217043_().setSeed(2);

            // 80 ticks give the goals time to pick the player, close in and throw; it must still
            // be day afterwards.
            game.tick(80);
            assertTrue(level.m_46461_());
            assertSame(game.player, melee.m_5448_());
            assertSame(game.player, melee.m_21573_().getTargetEntity());
            assertSame(game.player, thrower.m_5448_());
            assertTrue(thrower.m_5912_());
            assertTrue(level.getEntities().stream().anyMatch(e -> e instanceof ThrownTrident));
        } finally {
            PZCConfig.zombieGroupingEnabled = PZCConfig.DEFAULT_ZOMBIE_GROUPING_ENABLED;
        }
    }
}
