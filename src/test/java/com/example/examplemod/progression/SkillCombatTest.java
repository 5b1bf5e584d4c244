/*
 * Checks Strength and Accuracy in combat on a TestGame server: flat damage bonuses per node, XP
 * from kills of hostile mobs with extra for affixes and group leaders, arrow damage, knockback,
 * battle rage, the finisher and the stun. melee deals an exact amount of damage through a
 * player-attack source, and the tests then read the target's health; cows with 10 health serve as
 * neutral targets. Effects and cooldowns are checked by their remaining duration after a set
 * number of ticks.
 */
package com.example.examplemod.progression;

import static com.example.examplemod.progression.SkillType.ACCURACY;
import static com.example.examplemod.progression.SkillType.LUCK;
import static com.example.examplemod.progression.SkillType.STRENGTH;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.group.GroupManager;
import com.example.examplemod.registry.ModMobEffects;
import com.example.examplemod.threat.ThreatAffix;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Strength and Accuracy in fights, and the stun. */
class SkillCombatTest {
    /**
     * Calls m_6469_ with the player's playerAttack damage source and no swing, so any change to
     * the amount comes only from the damage handlers.
     */
    private static void melee(ServerPlayer player, net.minecraft.world.entity.LivingEntity target, float amount) {
        target.m_6469_(player.m_269291_().playerAttack(player), amount);
    }

    @Test
    void strengthNodesAddToADirectHitButNotToAnArrow() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            Skills.set(game.player, STRENGTH, 26000); // 11 normal nodes
            Cow hit = Skills.spawn(level, EntityType.COW, 3, 64, 0);
            melee(game.player, hit, 5.0F);
            // Each of the 11 nodes adds 0.1, so a 5-damage hit takes 6.1 from the cow's 10 health.
            assertEquals(10.0F - 6.1F, hit.m_21223_(), 1.0E-4F);

            Cow shot = Skills.spawn(level, EntityType.COW, 3, 64, 3);
            // The arrow source is not a direct hit, so the 5 damage is unchanged and the cow keeps
            // 5 health.
            shot.m_6469_(game.player.m_269291_().arrow(new Arrow(level, game.player), game.player), 5.0F);
            assertEquals(5.0F, shot.m_21223_(), 1.0E-4F);
        }
    }

    @Test
    void killsOfEnemiesGiveStrengthOrAccuracyAndLeadersGiveLuck() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer player = game.player;
            // The messages are cleared so that the count at the end covers only the XP messages
            // from these kills.
            player.messages.clear();
            melee(player, Skills.spawn(level, EntityType.f_20501_, 3, 64, 0), 1000.0F);
            // A melee kill of a plain zombie gives 10 Strength, while the arrow kill below gives
            // 10 Accuracy instead.
            assertEquals(10, Skills.points(player, STRENGTH));
            assertEquals("message.pzc.xp.gained", Skills.keys(player).get(0));

            Zombie shot = Skills.spawn(level, EntityType.f_20501_, 3, 64, 3);
            shot.m_6469_(player.m_269291_().arrow(new Arrow(level, player), player), 1000.0F);
            assertEquals(10, Skills.points(player, ACCURACY));

            Zombie robust = Skills.spawn(level, EntityType.f_20501_, -3, 64, 0);
            // The ROBUST affix raises the Strength reward from 10 to 25, for a total of 35.
            ThreatAffix.setAffix(robust, ThreatAffix.ROBUST);
            melee(player, robust, 1000.0F);
            assertEquals(10 + 25, Skills.points(player, STRENGTH));

            Zombie leader = Skills.spawn(level, EntityType.f_20501_, 20, 64, 20);
            // A second zombie nearby gives the first one someone to group with, so
            // tryToJoinOrCreateGroup makes it the leader.
            Skills.spawn(level, EntityType.f_20501_, 22, 64, 20);
            GroupManager.tryToJoinOrCreateGroup(leader, 0);
            assertTrue(GroupManager.isLeader(leader));
            ThreatAffix.setAffix(leader, ThreatAffix.DANGEROUS_LEADER);
            melee(player, leader, 1000.0F);
            // Killing a dangerous leader gives 40 Luck and 35 Strength at once, which takes
            // Strength from 35 to 70.
            assertEquals(40, Skills.points(player, LUCK));
            assertEquals(35 + 35, Skills.points(player, STRENGTH));

            // Mistakes: a cow gives nothing, nor does any kill by a creative player.
            melee(player, Skills.spawn(level, EntityType.COW, 0, 64, -3), 1000.0F);
            player.setCreative(true);
            melee(player, Skills.spawn(level, EntityType.f_20501_, 3, 64, -3), 1000.0F);
            assertEquals(70, Skills.points(player, STRENGTH));
            // There are five messages: one each for the plain melee, arrow and robust kills, and
            // two for the leader's Luck and Strength; the cow and the creative kill add none.
            assertEquals(5, player.messages.size());
        }
    }

    @Test
    void accuracyNodesRaiseAPlayersArrowOnceAndNeverATrident() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            Skills.set(game.player, ACCURACY, 26000); // 11 normal nodes
            Arrow arrow = new Arrow(level, game.player);
            level.m_7967_(arrow);
            // Each of the 11 nodes adds 0.1 to the arrow's 2.0, giving 3.1, and adding the same
            // arrow to the level a second time must not raise it again.
            assertEquals(3.1, arrow.m_36789_(), 1.0E-9);
            level.m_7967_(arrow);
            assertEquals(3.1, arrow.m_36789_(), 1.0E-9);

            ThrownTrident trident = new ThrownTrident(level, game.player, new ItemStack(Items.f_42713_));
            double before = trident.m_36789_();
            level.m_7967_(trident);
            // A thrown trident keeps its value unchanged.
            assertEquals(before, trident.m_36789_());
        }
    }

    @Test
    void heavyStrikeKnocksBackHarderOnlyAfterAFullyChargedSwing() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            Skills.set(game.player, STRENGTH, 12000); // star 1
            // Ten ticks let the attack charge fully before the first swing.
            game.tick(10);
            Cow charged = Skills.spawn(level, EntityType.COW, 2.5, 64, 0.5);
            game.player.attack(charged);
            // The cow stands on the player's +x side, so the charged hit's 1.3 multiplier shows on
            // x: 0.4 × 1.3 = 0.52.
            assertEquals(0.4 * 1.3, charged.m_20184_().f_82479_, 1.0E-6);

            Cow uncharged = Skills.spawn(level, EntityType.COW, 2.5, 64, 0.5);
            // This swing comes straight after the first with no time to recharge, so knockback
            // stays at 0.4.
            game.player.attack(uncharged);
            assertEquals(0.4, uncharged.m_20184_().f_82479_, 1.0E-6);
        }
    }

    @Test
    void battleRageAfterAMeleeKillThenItsCooldown() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer player = game.player;
            Skills.set(player, STRENGTH, 36000); // star 3, 15 normal nodes (+1.5)
            game.tick(1);
            // The game time at the kill is kept so that a later check can show the cooldown ends
            // 300 ticks after it.
            long kill = level.m_46467_();
            melee(player, Skills.spawn(level, EntityType.f_20501_, 3, 64, 0), 1000.0F);
            // A melee kill starts 100 ticks of battle rage.
            assertEquals(100, player.m_21124_(ModMobEffects.BATTLE_RAGE.get()).m_19557_());

            // The rage multiplier runs before the strength bonus (same priority, handler class order).
            Cow cow = Skills.spawn(level, EntityType.COW, 3, 64, 3);
            melee(player, cow, 4.0F);
            // 4 × 1.15 = 4.6, plus 1.5 for 15 nodes, makes 6.1, which leaves the cow at 3.9.
            assertEquals(10.0F - (4.0F * 1.15F + 1.5F), cow.m_21223_(), 1.0E-4F);

            // Curing with that item removes the rage early.
            player.curePotionEffects(new ItemStack(Items.f_42455_));
            assertFalse(player.m_21023_(ModMobEffects.BATTLE_RAGE.get()));

            game.tick(105);
            MobEffectInstance cooldown = player.m_21124_(ModMobEffects.BATTLE_RAGE_COOLDOWN.get());
            // The current time plus the remaining cooldown equals the kill time + 300 however many
            // ticks have passed, and curing does not remove the cooldown.
            assertEquals(kill + 300, level.m_46467_() + cooldown.m_19557_());
            player.curePotionEffects(new ItemStack(Items.f_42455_));
            assertTrue(player.m_21023_(ModMobEffects.BATTLE_RAGE_COOLDOWN.get()));

            // Mistake: a kill during the cooldown starts no rage.
            melee(player, Skills.spawn(level, EntityType.f_20501_, -3, 64, 0), 1000.0F);
            // The cooldown from the first kill is still running, so this kill starts no rage.
            assertFalse(player.m_21023_(ModMobEffects.BATTLE_RAGE.get()));
        }
    }

    @Test
    void finisherOnATargetAtAQuarterOfItsHealth() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            Skills.set(game.player, STRENGTH, 48000); // star 4, 20 normal nodes (+2)
            Cow low = Skills.spawn(level, EntityType.COW, 3, 64, 0);
            Cow half = Skills.spawn(level, EntityType.COW, 3, 64, 3);
            for (Cow cow : new Cow[] {low, half}) {
                // Max health is raised to 100 so that 25 and 50 are exactly a quarter and a half.
                cow.m_21051_(Attributes.f_22276_).m_22100_(100.0);
            }
            low.m_21153_(25.0F);
            half.m_21153_(50.0F);
            melee(game.player, low, 10.0F);
            melee(game.player, half, 10.0F);
            // At a quarter of its health, low takes 10 × 1.3 + 2 = 15 and is left with 10.
            assertEquals(25.0F - (10.0F * 1.3F + 2.0F), low.m_21223_(), 1.0E-4F);
            // At half health the multiplier does not apply: 10 + 2 = 12 damage leaves 38.
            assertEquals(50.0F - 12.0F, half.m_21223_(), 1.0E-4F);
        }
    }

    @Test
    void aStunnedMobDealsNoDamageAndStopsMoving() {
        try (TestGame game = new TestGame()) {
            Zombie zombie = Skills.spawn(game.server.m_129783_(), EntityType.f_20501_, 2, 64, 0);
            zombie.m_7292_(new MobEffectInstance(ModMobEffects.STUNNED.get(), 60, 0, false, false, false));
            zombie.doHurtTarget(game.player);
            // The stunned zombie's hit leaves the player at a full 20 health.
            assertEquals(20.0F, game.player.m_21223_());

            zombie.m_6710_(game.player);
            zombie.m_21573_().m_5624_(game.player, 1.0);
            zombie.m_20256_(new Vec3(0.3, -0.2, 0.1));
            game.tick(1);
            assertNull(zombie.m_5448_());
            assertNull(zombie.m_21573_().getTargetEntity());
            // After one tick the attack target and path target are cleared and horizontal motion
            // is zeroed, while the downward -0.2 is kept.
            assertEquals(new Vec3(0.0, -0.2, 0.0), zombie.m_20184_());
        }
    }
}
