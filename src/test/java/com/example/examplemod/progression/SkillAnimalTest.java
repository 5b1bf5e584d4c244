/*
 * Checks Animal Husbandry on a TestGame server: the refund of breeding food, the XP, baby age and
 * parent cooldown that come from a birth, the chance of a second baby at star 4, and the whistle
 * that draws animals toward a player holding their food. feedPair sets up the breeding scene with
 * a seeded player random so that every chance roll is known in advance. babies collects the
 * newborn cows so they can be counted.
 */
package com.example.examplemod.progression;

import static com.example.examplemod.progression.SkillType.ANIMAL_HUSBANDRY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import com.example.examplemod.TestGame;
import com.example.examplemod.network.AnimalHusbandryWhistleRequestPacket;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.registry.ModMobEffects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Animal Husbandry. */
class SkillAnimalTest {
    /** Feeds two cows side by side from a stack of 10 wheat; the player's rolls come from the seed. */
    private static Cow[] feedPair(TestGame game, int points, long seed) {
        ServerLevel level = game.server.m_129783_();
        ServerPlayer player = game.player;
        Skills.set(player, ANIMAL_HUSBANDRY, points);
        Cow a = Skills.spawn(level, EntityType.COW, 3, 64, 0);
        Cow b = Skills.spawn(level, EntityType.COW, 4, 64, 0);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42405_, 10));
        // Seeding the player's random fixes the sequence of rolls, so the food refund and the
        // extra-baby chance resolve the same way on every run.
        player.m_217043_().setSeed(seed); // rolls 0.731, 0.410, 0.208
        player.interactOn(a, InteractionHand.MAIN_HAND);
        player.interactOn(b, InteractionHand.MAIN_HAND);
        game.tick(1);
        return new Cow[] {a, b};
    }

    private static List<Cow> babies(ServerLevel level) {
        // Searches a box 100 blocks wide around the origin, from y 0 to 100, and keeps the cows
        // that pass m_6162_; the tests count these as the newborns.
        return level.m_6443_(Cow.class, new AABB(-50, 0, -50, 50, 100, 50), Cow::m_6162_);
    }

    @Test
    void aBredBabyGivesXpHalvedAgeAndShorterParentCooldown() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            Cow[] parents = feedPair(game, 36000, 1L); // star 3, 15 normal nodes
            // Star 2: the first roll (0.731) refunds nothing, the second (0.410) refunds one wheat.
            assertEquals(9, game.player.m_21205_().m_41613_());

            game.tick(59); // 60 ticks together in love
            // The birth adds 30 points to the 36000 that feedPair set.
            assertEquals(36030, Skills.points(game.player, ANIMAL_HUSBANDRY));
            assertEquals(1, babies(level).size());
            // The baby starts at age -12000, which is half of the -24000 that a newborn normally
            // starts at.
            assertEquals(-12000, babies(level).get(0).m_146764_());
            assertEquals(4200, parents[0].m_146764_()); // 6000 x (1 - 0.02 x 15)
            assertEquals(4200, parents[1].m_146764_());

            // Mistake: the wrong food is not eaten, so nothing is refunded either.
            Cow other = Skills.spawn(level, EntityType.COW, -3, 64, 0);
            game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42619_, 3));
            game.player.interactOn(other, InteractionHand.MAIN_HAND);
            game.tick(1);
            // The cow never went into love mode, and the stack of 3 is untouched, so there was
            // nothing to refund.
            assertFalse(other.m_27593_());
            assertEquals(3, game.player.m_21205_().m_41613_());
        }
    }

    @Test
    void fourthStarMayAddASecondBaby() {
        try (TestGame game = new TestGame()) {
            feedPair(game, 48000, 1L);
            // With a fourth star, a roll below 0.3 adds a second baby.
            game.tick(59); // third roll 0.208 < 0.3
            assertEquals(2, babies(game.server.m_129783_()).size());
        }
    }

    @Test
    void whistleCallsAnimalsWantingTheHeldFoodWithin30() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer player = game.player;
            Skills.set(player, ANIMAL_HUSBANDRY, 12000); // star 1
            Cow near = Skills.spawn(level, EntityType.COW, 20, 64, 0);
            Cow far = Skills.spawn(level, EntityType.COW, 40, 64, 0);
            PacketHandler.CHANNEL.sendToServer(new AnimalHusbandryWhistleRequestPacket());
            // Neither hand holds food, so the whistle calls no animal.
            assertNull(near.m_21573_().getTargetEntity()); // no food in hand

            // The wait lets any cooldown that the first whistle may have started run out before
            // the second whistle.
            game.tick(100);
            // Food held in the off hand counts as held food.
            player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42405_));
            PacketHandler.CHANNEL.sendToServer(new AnimalHusbandryWhistleRequestPacket());
            assertSame(player, near.m_21573_().getTargetEntity());
            // The cow 20 blocks away is within the 30-block reach and now follows the player; the
            // cow 40 blocks away does not.
            assertNull(far.m_21573_().getTargetEntity());
            assertEquals(100, player.m_21124_(ModMobEffects.ANIMAL_HUSBANDRY_WHISTLE_COOLDOWN.get()).m_19557_());

            // After 130 more ticks the follow tag is gone from the cow's persistent data, so the
            // pull lasts only a limited time.
            game.tick(130);
            assertFalse(near.getPersistentData().m_128441_("pzc_whistle_follow_player"));
        }
    }
}
