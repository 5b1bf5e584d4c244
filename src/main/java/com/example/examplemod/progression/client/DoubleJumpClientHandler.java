/*
 * Runs a client-predicted double jump, once per airtime, for players with the fourth Agility star.
 * At the end of each tick it tracks jump key edges and ground state in static fields, and resets
 * the single use when the player is on the ground or in any other listed state. On a fresh press
 * in the air it sets the player's velocity and sends the raw input to the server. The velocity
 * gets an upward impulse and, when movement keys are held, a horizontal push in their direction.
 */
package com.example.examplemod.progression.client;

import com.example.examplemod.network.DoubleJumpRequestPacket;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.progression.SkillType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pzc", value = Dist.CLIENT)
public final class DoubleJumpClientHandler {
    /**
     * Jump key state from the previous tick, used to turn the held state into a single press edge.
     */
    private static boolean prevJumpDown = false;
    private static boolean usedInAir = false; // single use per airtime
    /**
     * Set when the player leaves the ground on a tick where jump is held, which blocks that same
     * press from triggering.
     */
    private static boolean requireReleaseInAir = false;
    private static boolean wasOnGround = false;

    private static final double WALK_MOVE_BOOST = 0.12; // base airborne movement boost
    private static final double SPRINT_MOVE_BOOST = 0.25; // sprint boost
    private static final double MAX_HORIZ_COMPONENT = 2.0; // clamp on horizontal velocity components

    private DoubleJumpClientHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

    boolean onGroundNow = player.m_20096_();

        boolean jumpDown = mc.f_91066_.f_92089_.m_90857_();

        if (onGroundNow || player.m_20072_() || player.m_20077_() || player.m_6147_() || player.m_20159_() || player.m_21255_() || player.m_150110_().f_35935_) {
            usedInAir = false; // refresh
            requireReleaseInAir = false;
        }
        // Case: jump goes down on the tick the player leaves the ground. prevJumpDown was false,
        // so pressed is true, but this flag is now true and the press is dropped instead of
        // triggering on top of the ground jump.
        if (!onGroundNow && wasOnGround) {
            // just left ground
            requireReleaseInAir = jumpDown; // still held
        }
        if (!jumpDown) {
            requireReleaseInAir = false;
        }
        boolean pressed = jumpDown && !prevJumpDown;
        // Both fields update before the early returns, so edge and takeoff detection stay correct
        // on every tick.
        prevJumpDown = jumpDown;
        wasOnGround = onGroundNow;
        if (!pressed) return;
        if (requireReleaseInAir) return;
        tryTrigger(mc, player);
    }

    private static void tryTrigger(Minecraft mc, LocalPlayer player) {
        if (usedInAir) return; // already used this airtime
        if (!ClientProgressionData.hasReceivedData()) return;
        if (!ClientProgressionData.hasStar(SkillType.AGILITY, 4)) return;
        if (player.m_20096_()) return;
        if (player.m_6147_()) return;
        if (player.m_20072_() || player.m_20077_()) return;
        if (player.m_20159_()) return;
        if (player.m_21255_()) return;
        if (player.m_150110_().f_35935_) return;
        // Marked before the velocity change, so the air jump stays spent until a reset state is
        // seen.
        usedInAir = true;
    
    // forward and strafe are each -1, 0 or 1; opposing keys held together cancel to 0.
    float forward=0; if(mc.f_91066_.f_92085_.m_90857_()) forward+=1; if(mc.f_91066_.f_92087_.m_90857_()) forward-=1;
    float strafe=0; if(mc.f_91066_.f_92086_.m_90857_()) strafe+=1; if(mc.f_91066_.f_92088_.m_90857_()) strafe-=1;

        // Vertical jump impulse, never lowering current upward speed
        double jumpY = getVanillaJumpY(player);
        Vec3 cur = player.m_20184_();
        // With no jump effect the impulse is 0.42, and a player already rising at 0.5 keeps 0.5.
        double newY = Math.max(cur.f_82480_, jumpY);
        Vec3 newVel = new Vec3(cur.f_82479_, newY, cur.f_82481_);

        // Horizontal boost in the input direction
        float f = Mth.m_14036_(forward, -1f, 1f);
        float s = Mth.m_14036_(strafe, -1f, 1f);
        float len = Mth.m_14116_(f * f + s * s);
        if (len > 0.0001f) {
            // Holding forward and strafe together gives len √2, so each becomes about 0.707 and
            // diagonal input gets the same boost as straight input.
            f /= len; s /= len; // normalize direction
            Vec3 dir = moveDirFromYaw(player.m_146908_(), f, s);
            // Chosen by m_20142_: 0.25 when true, 0.12 otherwise.
            double boost = player.m_20142_() ? SPRINT_MOVE_BOOST : WALK_MOVE_BOOST;
            newVel = newVel.m_82549_(dir.m_82490_(boost));
            // Clamp horizontal components
            newVel = new Vec3(Mth.m_14008_(newVel.f_82479_, -MAX_HORIZ_COMPONENT, MAX_HORIZ_COMPONENT), newVel.f_82480_, Mth.m_14008_(newVel.f_82481_, -MAX_HORIZ_COMPONENT, MAX_HORIZ_COMPONENT));
        }
        player.m_20256_(newVel);
        player.f_19812_ = true;

        // Sends the unnormalized key input, not the computed velocity.
        PacketHandler.CHANNEL.sendToServer(new DoubleJumpRequestPacket(forward,strafe));
    }

    private static Vec3 moveDirFromYaw(float yawDeg, float forward, float strafe) {
        float yawRad = yawDeg * ((float)Math.PI / 180F);
        // Yaw 0 faces +Z: forward is (-sin, 0, cos) and left is (cos, 0, sin).
        Vec3 forwardVec = new Vec3(-Mth.m_14031_(yawRad), 0, Mth.m_14089_(yawRad));
        // At yaw 90 degrees, forwardVec is (-1, 0, 0) and rightVec is (0, 0, 1).
        Vec3 rightVec = new Vec3(Mth.m_14089_(yawRad), 0, Mth.m_14031_(yawRad));
        Vec3 dir = forwardVec.m_82490_(forward).m_82549_(rightVec.m_82490_(strafe));
        // Guards against normalizing a near-zero vector by returning Vec3.f_82478_ instead.
        if (dir.m_82556_() < 1.0E-6) return Vec3.f_82478_;
        return dir.m_82541_();
    }

    private static double getVanillaJumpY(LivingEntity entity) {
        double y = 0.42;
        MobEffectInstance jump = entity.m_21124_(MobEffects.f_19603_);
        // With m_19564_() returning 1, the impulse is 0.42 + 0.1 × 2 = 0.62.
        if (jump != null) y += 0.1 * (jump.m_19564_() + 1);
        return y;
    }
}
