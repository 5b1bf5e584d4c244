/*
 * Checks Vitality on a TestGame server: halved fall damage, XP for damage taken at most once in
 * 200 ticks, the respite heal below half health, full knockback resistance while a shield is
 * raised, and the shout that stuns zombies in sight. Each test sets points, sets off the case
 * through direct calls, ticks or packets, and then reads health, points, attributes, motion or
 * effect durations. Effects and their cooldowns are checked by their remaining duration.
 */
package com.example.examplemod.progression;

import static com.example.examplemod.progression.SkillType.VITALITY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.network.VitalityShoutRequestPacket;
import com.example.examplemod.registry.ModMobEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Vitality. */
class SkillVitalityTest {
    @Test
    void softLandingHalvesFallDamage() {
        try (TestGame game = new TestGame()) {
            ServerPlayer player = game.player;
            player.causeFallDamage(10.0F, 1.0F);
            // With no Vitality, a 10-block fall with multiplier 1 deals 7 damage.
            assertEquals(20.0F - 7.0F, player.m_21223_());

            // Twenty ticks let the hurt immunity from the first fall wear off before the second
            // fall.
            game.tick(20);
            player.m_21153_(20.0F);
            Skills.set(player, VITALITY, 12000); // star 1
            player.causeFallDamage(10.0F, 1.0F);
            assertEquals(20.0F - 4.0F, player.m_21223_()); // ceil(7 x 0.5)
        }
    }

    @Test
    void damageTakenGivesVitalityAtMostOncePer200Ticks() {
        try (TestGame game = new TestGame()) {
            // A player of its own: the mod keeps each player's last award for the whole JVM.
            ServerPlayer player = game.server.joinPlayer("Vitality", 0);
            Zombie zombie = Skills.spawn(game.server.m_129783_(), EntityType.f_20501_, 2, 64, 0);
            // The first hit gives 5 Vitality, and the newest message is the XP message.
            zombie.doHurtTarget(player);
            assertEquals(5, Skills.points(player, VITALITY));
            assertEquals("message.pzc.xp.gained", Skills.keys(player).get(Skills.keys(player).size() - 1));
            game.tick(100);
            zombie.doHurtTarget(player);
            // 100 ticks later the hit deals 3 more damage but gives no points, because it falls
            // within 200 ticks of the last award.
            assertEquals(17.0F - 3.0F, player.m_21223_());
            assertEquals(5, Skills.points(player, VITALITY));
            game.tick(100);
            zombie.doHurtTarget(player);
            // Now 200 ticks have passed since the first award, so another 5 points are given.
            assertEquals(10, Skills.points(player, VITALITY));

            // Creative: even damage that gets through gives nothing.
            game.tick(200);
            // After the 200-tick wait the time gap alone would allow an award, so it is creative
            // mode that stops this one.
            player.setCreative(true);
            player.m_6074_();
            assertEquals(10, Skills.points(player, VITALITY));
        }
    }

    @Test
    void respiteBelowHalfHealthHealsFourTimesThenCoolsDown() {
        try (TestGame game = new TestGame()) {
            ServerPlayer player = game.player;
            // Each of the 10 nodes adds 1, so max health is 20 + 10 = 30, applied on the five-tick
            // cycle.
            Skills.set(player, VITALITY, 24000); // star 2, 10 normal nodes: max health 30
            game.tick(5);
            assertEquals(30.0F, player.m_21233_());
            player.m_21153_(15.0F); // exactly half: nothing
            game.tick(1);
            assertFalse(player.m_21023_(ModMobEffects.VITALITY_RESPITE.get()));

            player.m_21153_(14.0F);
            game.tick(1);
            // Dropping below half health starts the respite with a duration of 405 ticks.
            assertEquals(405, player.m_21124_(ModMobEffects.VITALITY_RESPITE.get()).m_19557_());
            // The first heal comes 100 ticks after the start: after 99 ticks health is still 14,
            // and the 100th tick brings it to 15.
            game.tick(99);
            assertEquals(14.0F, player.m_21223_());
            game.tick(1);
            assertEquals(15.0F, player.m_21223_());
            game.tick(299);
            // Heals at 200 and 300 ticks bring health to 17, and the fourth heal at 400 brings it
            // to 18, ends the respite 5 ticks before its duration runs out, and starts a 600-tick
            // cooldown.
            assertEquals(17.0F, player.m_21223_());
            game.tick(1);
            assertEquals(18.0F, player.m_21223_());
            assertFalse(player.m_21023_(ModMobEffects.VITALITY_RESPITE.get()));
            assertEquals(600, player.m_21124_(ModMobEffects.VITALITY_RESPITE_COOLDOWN.get()).m_19557_());

            game.tick(1);
            player.m_21153_(5.0F); // during the cooldown: nothing
            game.tick(200);
            // While the cooldown runs, health at 5 gets no heal over 200 ticks.
            assertEquals(5.0F, player.m_21223_());
        }
    }

    @Test
    void raisedShieldGivesFullKnockbackResistanceUnlessOnCooldown() {
        try (TestGame game = new TestGame()) {
            ServerPlayer player = game.player;
            Skills.set(player, VITALITY, 36000); // star 3
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42740_));
            player.m_6672_(InteractionHand.MAIN_HAND);
            game.tick(1);
            // At star 3, raising a shield sets knockback resistance to 1.0 and gives the raise
            // effect a duration of 60 ticks.
            assertEquals(1.0, player.m_21133_(Attributes.f_22278_));
            assertEquals(60, player.m_21124_(ModMobEffects.VITALITY_RAISE_SHIELDS.get()).m_19557_());
            player.knockback(0.4, 1.0, 0.0);
            // Full resistance leaves motion at zero after the knockback.
            assertEquals(Vec3.f_82478_, player.m_20184_());

            // Mistake: a shield on cooldown blocks nothing and gives nothing.
            player.m_36335_().m_41524_(Items.f_42740_, 100);
            // With the shield on a 100-tick cooldown, the resistance and the effect are gone after
            // one tick.
            game.tick(1);
            assertEquals(0.0, player.m_21133_(Attributes.f_22278_));
            assertFalse(player.m_21023_(ModMobEffects.VITALITY_RAISE_SHIELDS.get()));
            player.knockback(0.4, 1.0, 0.0);
            // Without resistance, the knockback pushes -0.4 on x.
            assertEquals(-0.4, player.m_20184_().f_82479_, 1.0E-6);
        }
    }

    @Test
    void shoutStunsZombiesInSightOnly() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            Skills.set(game.player, VITALITY, 48000); // star 4
            Zombie seen = Skills.spawn(level, EntityType.f_20501_, 2.5, 64, 0.5);
            Zombie walled = Skills.spawn(level, EntityType.f_20501_, -2.5, 64, 0.5);
            // Two blocks at x = -1, at y 64 and 65, stand between the player and walled.
            level.m_7731_(new BlockPos(-1, 64, 0), Blocks.f_50069_.m_49966_(), 3);
            level.m_7731_(new BlockPos(-1, 65, 0), Blocks.f_50069_.m_49966_(), 3);
            Cow cow = Skills.spawn(level, EntityType.COW, 0.5, 64, 2.5);

            PacketHandler.CHANNEL.sendToServer(new VitalityShoutRequestPacket());
            // seen is stunned for 60 ticks, walled and the cow are not stunned, and the shout
            // starts a 1200-tick cooldown.
            assertEquals(60, seen.m_21124_(ModMobEffects.STUNNED.get()).m_19557_());
            assertFalse(walled.m_21023_(ModMobEffects.STUNNED.get()));
            assertFalse(cow.m_21023_(ModMobEffects.STUNNED.get()));
            assertEquals(1200, game.player.m_21124_(ModMobEffects.VITALITY_SHOUT_COOLDOWN.get()).m_19557_());

            // On cooldown a second shout stuns nothing.
            seen.m_21195_(ModMobEffects.STUNNED.get());
            PacketHandler.CHANNEL.sendToServer(new VitalityShoutRequestPacket());
            assertNull(seen.m_21124_(ModMobEffects.STUNNED.get()));
            assertTrue(game.player.m_21023_(ModMobEffects.VITALITY_SHOUT_COOLDOWN.get()));
        }
    }
}
