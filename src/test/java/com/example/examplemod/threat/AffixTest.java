/*
 * Checks zombie affixes: stat boosts and names, auras that apply effects to a nearby player, venom
 * damage over time, and spike reflection. The `zombie` helper sets both affix slots before the
 * zombie joins the level, so join handling sees them. The helper places the zombie 3 blocks from
 * the player. Ticking the game drives the timed effects, and each test reads the player's effects,
 * health or persistent data.
 */
package com.example.examplemod.threat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.example.examplemod.TestGame;
import com.example.examplemod.event.ZombieDifficultyHandler;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

/** Affix stats and names, auras, venom, spikes. */
class AffixTest {
    /** A zombie with the affixes in its slots, joined 3 blocks from the player; no armour when bare. */
    static Zombie zombie(TestGame game, boolean bare, ThreatAffix first, ThreatAffix second) {
        // The base of the attribute the test treats as armour is set to 0 before the zombie joins
        // when `bare` is true, so hits in the spike test land at full value.
        Zombie zombie = EntityType.f_20501_.m_20615_(game.player.m_9236_());
        zombie.m_7678_(game.player.m_20185_() + 3, game.player.m_20186_(), game.player.m_20189_(), 0, 0);
        ThreatAffix.setAffix(zombie, first);
        ThreatAffix.setSecondAffix(zombie, second);
        if (bare) {
            zombie.m_21051_(Attributes.f_22284_).m_22100_(0);
        }
        game.player.m_9236_().m_7967_(zombie);
        return zombie;
    }

    @Test
    void presetAffixesGiveTheirStatsOnceAndNameTheZombie() {
        // Each affix is paired with the attribute it raises and the value expected after joining.
        // DANGEROUS_LEADER and ARMORED both act on the same attribute.
        Map<ThreatAffix, Attribute> stat = Map.of(ThreatAffix.ROBUST, Attributes.f_22276_, ThreatAffix.BRUTAL, Attributes.f_22281_,
                ThreatAffix.ARMORED, Attributes.f_22284_, ThreatAffix.STEADFAST, Attributes.f_22278_,
                ThreatAffix.DANGEROUS_LEADER, Attributes.f_22284_);
        Map<ThreatAffix, Double> value = Map.of(ThreatAffix.ROBUST, 40.0, ThreatAffix.BRUTAL, 8.0,
                ThreatAffix.ARMORED, 17.0, ThreatAffix.STEADFAST, 0.9, ThreatAffix.DANGEROUS_LEADER, 7.0);
        try (TestGame game = new TestGame()) {
            for (ThreatAffix affix : stat.keySet()) {
                Zombie zombie = zombie(game, false, affix, null);
                // Applying the affix a second time after the join must leave the value unchanged,
                // showing the stat is applied only once.
                ZombieDifficultyHandler.applyAffix(zombie, affix);
                assertEquals(value.get(affix), zombie.m_21133_(stat.get(affix)), 1e-9, affix.getId());
            }
            Zombie robust = zombie(game, false, ThreatAffix.ROBUST, null);
            assertEquals(40.0F, robust.m_21223_());
            // A ROBUST zombie is named with the affix key, with the zombie's own name as a second
            // part. A DANGEROUS_LEADER's name has no such parts.
            assertEquals("affix.pzc.robust", ThreatTest.key(robust.m_7755_()));
            assertEquals("entity.minecraft.zombie", ThreatTest.key(robust.m_7755_().m_7360_().get(1)));
            Zombie leader = zombie(game, false, ThreatAffix.DANGEROUS_LEADER, null);
            assertEquals("affix.pzc.dangerous_leader", ThreatTest.key(leader.m_7755_()));
            assertEquals(0, leader.m_7755_().m_7360_().size());
        }
    }

    @Test
    void auraGivesWeaknessAndSlownessEvery40TicksThenImmunityFor160() {
        try (TestGame game = new TestGame()) {
            ServerPlayer player = game.player;
            zombie(game, false, ThreatAffix.WEAKENING, ThreatAffix.SLOWING);
            game.tick(1);
            // One tick after the zombie joins, both effects are on the player at 120 ticks.
            assertEquals(120, player.m_21124_(MobEffects.f_19613_).m_19557_());
            assertEquals(120, player.m_21124_(MobEffects.f_19597_).m_19557_());
            player.m_21195_(MobEffects.f_19613_);
            // Weakness is removed by hand and doesn't return for 120 ticks; 40 ticks later it is
            // back at 120. The gap is the 160-tick window of immunity.
            game.tick(120);
            assertNull(player.m_21124_(MobEffects.f_19613_));
            game.tick(40);
            assertEquals(120, player.m_21124_(MobEffects.f_19613_).m_19557_());
        }
    }

    @Test
    void venomTakesOneHealthEvery50TicksFor100NeverBelowOne() {
        try (TestGame game = new TestGame()) {
            ServerPlayer player = game.player;
            Zombie venomous = zombie(game, false, ThreatAffix.VENOMOUS, null);
            venomous.doHurtTarget(player);
            // The venomous zombie is removed after its hit, so any later loss of health comes from
            // the venom alone.
            venomous.m_146870_();
            assertEquals(17.0F, player.m_21223_());
            game.tick(55);
            // From 17 the first venom tick, 50 ticks in, takes exactly 1. Health is then set to
            // 1.5 and the next tick stops at 1.0 instead of 0.5.
            assertEquals(16.0F, player.m_21223_());
            player.m_21153_(1.5F);
            game.tick(50);
            assertEquals(1.0F, player.m_21223_());
            game.tick(50);
            assertEquals(1.0F, player.m_21223_());
            // By 155 ticks the 100-tick venom has ended, and its end-time entry has been removed
            // from the player's data.
            assertFalse(player.getPersistentData().m_128441_("pzc_venom_until"));
        }
    }

    @Test
    void spikedReflectsFivePercentAsThornsThatAreNotReflectedAgain() {
        try (TestGame game = new TestGame()) {
            Zombie spiked = zombie(game, true, ThreatAffix.SPIKED, null);
            spiked.m_6469_(game.player.m_269291_().playerAttack(game.player), 10);
            // The zombie takes the full 10 (20 → 10) and the player loses 5% of it, 0.5 (20 →
            // 19.5).
            assertEquals(10.0F, spiked.m_21223_());
            assertEquals(19.5F, game.player.m_21223_());

            Zombie other = zombie(game, true, ThreatAffix.SPIKED, null);
            // Clearing the hurt cooldown lets this second hit, right after the first, land at all.
            spiked.invulnerableTime = 0;
            spiked.m_6469_(spiked.m_269291_().mobAttack(other), 4);
            assertEquals(6.0F, spiked.m_21223_());
            // The attacking zombie loses 5% of 4, 0.2 (20 → 19.8). The spiked zombie ends at
            // exactly 6, so the thorns damage isn't reflected back by the attacker's own spikes.
            assertEquals(19.8F, other.m_21223_(), 1e-5);
        }
    }
}
