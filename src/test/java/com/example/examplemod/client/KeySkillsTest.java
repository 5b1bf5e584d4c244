/*
 * Checks each skill key end to end: points are granted through skills, a GLFW key is sent to the
 * client, and the test then inspects effects, motion, navigation targets or persistent-data flags
 * on the game's entities. Presses go through the key and tap helpers, or through raw pressKey and
 * releaseKey followed by game.tick where a key must be held across ticks. Each test opens its own
 * TestGame in try-with-resources, so it is closed at the end of that test.
 */
package com.example.examplemod.client;

import static com.example.examplemod.client.ClientKit.MC;
import static com.example.examplemod.client.ClientKit.key;
import static com.example.examplemod.client.ClientKit.skills;
import static com.example.examplemod.client.ClientKit.spawn;
import static com.example.examplemod.client.ClientKit.tap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.example.examplemod.TestGame;
import com.example.examplemod.registry.ModMobEffects;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/** Skill keys, from the key press on the client to the server's result. */
class KeySkillsTest {
    @Test
    void shoutStunsTheZombieInReachNotTheCow() {
        try (TestGame game = new TestGame()) {
            // Full vitality, the 48000 the stats counter counts up to.
            skills(game, "vitality 48000");
            // The zombie and the cow are placed with offsets of the same size, so distance does
            // not separate them and only the mob type decides who is stunned.
            Zombie zombie = spawn(game, EntityType.f_20501_, 2, 0);
            Cow cow = spawn(game, EntityType.COW, 0, 2);
            tap(game, GLFW.GLFW_KEY_G);
            assertTrue(zombie.m_21023_(ModMobEffects.STUNNED.get()));
            assertFalse(cow.m_21023_(ModMobEffects.STUNNED.get()));
            // Using the shout also puts it on cooldown for the player.
            assertTrue(game.player.m_21023_(ModMobEffects.VITALITY_SHOUT_COOLDOWN.get()));
        }
    }

    @Test
    void dashPushesForwardOnTheGroundOnly() {
        try (TestGame game = new TestGame()) {
            skills(game, "agility 24000");
            // In the air the dash must change nothing: motion stays exactly equal to the constant
            // vector and no cooldown is spent.
            game.player.setOnGround(false);
            key(GLFW.GLFW_KEY_R);
            assertEquals(Vec3.f_82478_, game.player.m_20184_());
            assertFalse(game.player.m_21023_(ModMobEffects.DASH_COOLDOWN.get()));

            game.player.setOnGround(true);
            // Back on the ground the same key pushes the player.
            key(GLFW.GLFW_KEY_R);
            // Yaw 0 looks toward +Z; no movement key held dashes forward.
            assertEquals(1.1, game.player.m_20184_().f_82481_, 1e-6);
            // No sideways part: the whole 1.1 push lies along +Z.
            assertEquals(0.0, game.player.m_20184_().f_82479_, 1e-6);
            assertTrue(game.player.m_21023_(ModMobEffects.DASH_COOLDOWN.get()));
        }
    }

    @Test
    void doubleJumpWithTheRightKeyPushesUpAndRight() {
        try (TestGame game = new TestGame()) {
            skills(game, "agility 48000");
            // Off the ground at y 70, with one tick already run, the Space press below can only be
            // answered by the double jump.
            game.player.setOnGround(false);
            game.player.setPos(0.5, 70, 0.5);
            game.tick(1);
            // D and Space are both pressed before the next tick, so the jump takes its sideways
            // part from D.
            MC.pressKey(GLFW.GLFW_KEY_D);
            MC.pressKey(GLFW.GLFW_KEY_SPACE);
            game.tick(1);
            // Facing +Z, the player's right is -X: 0.12 walking push, jump speed 0.42.
            Vec3 motion = game.player.m_20184_();
            assertEquals(-0.12, motion.f_82479_, 1e-6);
            assertEquals(0.42, motion.f_82480_, 1e-6);
            // The double jump adds nothing forward.
            assertEquals(0.0, motion.f_82481_, 1e-6);
        }
    }

    @Test
    void whistleCallsTheCowInReachWhenHoldingItsFood() {
        try (TestGame game = new TestGame()) {
            skills(game, "animal_husbandry 12000");
            // The held item has to be the cow's food for the whistle to call it.
            game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42405_));
            // One cow 5 blocks away and one 40 away bracket the whistle's reach.
            Cow near = spawn(game, EntityType.COW, 5, 0);
            Cow far = spawn(game, EntityType.COW, 40, 0);
            tap(game, GLFW.GLFW_KEY_V);
            // The near cow's navigation targets the player itself; the far cow has no target at
            // all.
            assertSame(game.player, near.m_21573_().getTargetEntity());
            assertNull(far.m_21573_().getTargetEntity());
            assertTrue(game.player.m_21023_(ModMobEffects.ANIMAL_HUSBANDRY_WHISTLE_COOLDOWN.get()));
        }
    }

    @Test
    void oreScannerStartsOnceAndIsNotRestartedWhileActive() {
        try (TestGame game = new TestGame()) {
            skills(game, "mining 48000");
            key(GLFW.GLFW_KEY_Z);
            // The first press starts the scanner with 600 ticks left.
            assertEquals(600, game.player.m_21124_(ModMobEffects.ORE_SCANNER_ACTIVE.get()).m_19557_());
            game.tick(10);
            key(GLFW.GLFW_KEY_Z);
            // Ten ticks after the second press the scanner shows 600 − 10 = 590; a restart would
            // have put it back to 600.
            assertEquals(590, game.player.m_21124_(ModMobEffects.ORE_SCANNER_ACTIVE.get()).m_19557_());
        }
    }

    @Test
    void leftAltWithAPickaxeHoldsTheVeinMinerOn() {
        try (TestGame game = new TestGame()) {
            skills(game, "mining 24000");
            MC.pressKey(GLFW.GLFW_KEY_LEFT_ALT);
            game.tick(1);
            // Left Alt held with an empty hand leaves the vein miner flag off.
            assertFalse(game.player.getPersistentData().m_128471_("pzc_vein_miner_active"));

            game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42385_));
            game.tick(1);
            // With a pickaxe in hand and Alt still held, the next tick sets the flag; releasing
            // Alt clears it a tick later.
            assertTrue(game.player.getPersistentData().m_128471_("pzc_vein_miner_active"));
            MC.releaseKey(GLFW.GLFW_KEY_LEFT_ALT);
            game.tick(1);
            assertFalse(game.player.getPersistentData().m_128471_("pzc_vein_miner_active"));
        }
    }

    @Test
    void toggleKeysSwitchTheirAbilitiesFromTheirStarOn() {
        try (TestGame game = new TestGame()) {
            // 24000 accuracy falls short of the double shot and 36000 is enough, so it unlocks
            // somewhere above 24000 and at most at 36000; 36000 mining points cover both mining
            // toggles.
            skills(game, "accuracy 24000", "mining 36000");
            tap(game, GLFW.GLFW_KEY_T);
            assertFalse(game.player.m_21023_(ModMobEffects.ACCURACY_DOUBLE_SHOT_READY.get()));

            skills(game, "accuracy 36000");
            tap(game, GLFW.GLFW_KEY_T);
            // Once unlocked, T turns the double shot on and the next T turns it off again.
            assertTrue(game.player.m_21023_(ModMobEffects.ACCURACY_DOUBLE_SHOT_READY.get()));
            tap(game, GLFW.GLFW_KEY_T);
            assertFalse(game.player.m_21023_(ModMobEffects.ACCURACY_DOUBLE_SHOT_READY.get()));
            key(GLFW.GLFW_KEY_C);
            key(GLFW.GLFW_KEY_X);
            // C and X each switch on their own mining ability with a single press.
            assertTrue(game.player.m_21023_(ModMobEffects.MINING_LANTERN_ACTIVE.get()));
            assertTrue(game.player.m_21023_(ModMobEffects.MINER_MAGNET_ACTIVE.get()));
        }
    }
}
