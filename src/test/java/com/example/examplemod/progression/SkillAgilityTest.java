/*
 * Checks, on a TestGame server, how Agility and Vitality points change the player: the speed and
 * health bonuses, the refund of sprint exhaustion, and the dash and double jump that a client
 * requests by packet. Each test sets points with Skills.set, moves the world on with game.tick,
 * and then reads attributes, food exhaustion, motion or mob effects. Results of a packet sent on
 * PacketHandler.CHANNEL are asserted straight after the send, with no tick between, so the request
 * has already been handled by then.
 */
package com.example.examplemod.progression;

import static com.example.examplemod.progression.SkillType.AGILITY;
import static com.example.examplemod.progression.SkillType.VITALITY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.example.examplemod.TestGame;
import com.example.examplemod.network.DashRequestPacket;
import com.example.examplemod.network.DoubleJumpRequestPacket;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.registry.ModMobEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Attribute bonuses and Agility. */
class SkillAgilityTest {
    /**
     * Compares each motion component to within 1.0E-6, so that values such as 1.1 / sqrt(2) can
     * match despite floating-point rounding.
     */
    private static void assertMotion(double x, double y, double z, Vec3 motion) {
        assertEquals(x, motion.f_82479_, 1.0E-6);
        assertEquals(y, motion.f_82480_, 1.0E-6);
        assertEquals(z, motion.f_82481_, 1.0E-6);
    }

    @Test
    void normalNodesGiveSpeedAndHealthEveryFiveTicksAndZeroRemovesThem() {
        try (TestGame game = new TestGame()) {
            ServerPlayer player = game.player;
            Skills.set(player, AGILITY, 26000); // 11 normal nodes
            Skills.set(player, VITALITY, 26000);
            // Five ticks pass because the bonuses are applied on that cycle; 11 nodes give speed
            // 0.1 × (1 + 11 × 0.005) = 0.1055 and max health 20 + 11 = 31.
            game.tick(5);
            assertEquals(0.1 * (1 + 0.055), player.m_21133_(Attributes.f_22279_), 1.0E-9); // MULTIPLY_BASE
            assertEquals(31.0F, player.m_21233_());

            // Health is filled to the raised 31 first, so that the next step shows that removing
            // the bonus clamps current health back to 20 as well as the maximum.
            player.m_21153_(31.0F);
            Skills.set(player, AGILITY, 0);
            Skills.set(player, VITALITY, 0);
            game.tick(5);
            assertEquals(0.1, player.m_21133_(Attributes.f_22279_), 1.0E-9);
            assertEquals(20.0F, player.m_21233_());
            assertEquals(20.0F, player.m_21223_());
        }
    }

    @Test
    void thriftyRunRefundsSprintingExhaustion() {
        try (TestGame game = new TestGame()) {
            ServerPlayer player = game.player;
            // The tick runs before sprinting is switched on, so only the 4-block move that follows
            // counts as sprinting.
            game.tick(1);
            player.m_6858_(true);
            player.setPos(player.m_20185_() + 4.0, player.m_20186_(), player.m_20189_());
            game.tick(1);
            // Sprinting 4 blocks with no Agility costs 0.4 exhaustion, which is 0.1 per block.
            assertEquals(0.4F, player.getFoodData().getExhaustionLevel(), 1.0E-5F);

            Skills.set(player, AGILITY, 12000); // star 1
            player.setPos(player.m_20185_() + 4.0, player.m_20186_(), player.m_20189_());
            game.tick(1);
            // At star 1 the second 4-block run adds its 0.4 and refunds 0.025 per block: 0.4 + 0.4
            // - 0.1 = 0.7.
            assertEquals(0.4F + 0.4F - 4 * 0.025F, player.getFoodData().getExhaustionLevel(), 1.0E-5F);
        }
    }

    @Test
    void dashPushesAGroundedPlayerThenCoolsDown() {
        try (TestGame game = new TestGame()) {
            ServerPlayer player = game.player;
            Skills.set(player, AGILITY, 24000); // star 2
            PacketHandler.CHANNEL.sendToServer(new DashRequestPacket(1.0F, 0.0F));
            assertMotion(0, 0, 0, player.m_20184_()); // in the air: nothing
            assertFalse(player.m_21023_(ModMobEffects.DASH_COOLDOWN.get()));

            player.setOnGround(true);
            PacketHandler.CHANNEL.sendToServer(new DashRequestPacket(1.0F, 0.0F)); // forward, yaw 0: +z
            assertMotion(0, 0, 1.1, player.m_20184_());
            // A dash that succeeds starts a 160-tick cooldown, and the sideways request below,
            // sent during that cooldown, leaves motion unchanged.
            assertEquals(160, player.m_21124_(ModMobEffects.DASH_COOLDOWN.get()).m_19557_());
            PacketHandler.CHANNEL.sendToServer(new DashRequestPacket(0.0F, 1.0F));
            assertMotion(0, 0, 1.1, player.m_20184_());

            game.tick(160);
            PacketHandler.CHANNEL.sendToServer(new DashRequestPacket(1.0F, 1.0F)); // forward-left: +x +z
            // The forward and strafe inputs are normalized together, so the x push is 1.1 /
            // sqrt(2) ≈ 0.778 rather than 1.1.
            assertMotion(1.1 / Math.sqrt(2), 0, 1.25, player.m_20184_());
        }
    }

    @Test
    void doubleJumpOncePerAirtimeTowardTheKeysPressed() {
        try (TestGame game = new TestGame()) {
            ServerPlayer player = game.player;
            Skills.set(player, AGILITY, 48000); // star 4
            game.tick(1);
            // The client sends strafe -1 for the right key; facing +z (yaw 0), right is -x.
            PacketHandler.CHANNEL.sendToServer(new DoubleJumpRequestPacket(0.0F, -1.0F));
            // A sideways double jump gives 0.42 of lift and 0.12 of push toward -x.
            assertMotion(-0.12, 0.42, 0, player.m_20184_());
            // Motion is zeroed so that the next assertion shows a second request in the same
            // airtime adds nothing.
            player.m_20256_(Vec3.f_82478_);
            PacketHandler.CHANNEL.sendToServer(new DoubleJumpRequestPacket(0.0F, -1.0F));
            assertMotion(0, 0, 0, player.m_20184_());

            // One tick on the ground resets the jump for each airtime, and the tick off the ground
            // that follows starts a new one.
            player.setOnGround(true);
            game.tick(1);
            player.setOnGround(false);
            game.tick(1);
            // The effect at amplifier 1 adds 0.2 to the 0.42 lift, giving 0.62; with sprinting on
            // and the forward key, the push is 0.25 along +z.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 100, 1, false, false, true));
            player.m_6858_(true);
            PacketHandler.CHANNEL.sendToServer(new DoubleJumpRequestPacket(1.0F, 0.0F));
            assertMotion(0, 0.62, 0.25, player.m_20184_());
        }
    }
}
