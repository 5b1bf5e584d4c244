/*
 * Gives players with agility star 4 one extra jump in mid-air. tryDoubleJump takes the player's
 * movement input, raises vertical speed, adds a capped horizontal push along that input and sends
 * the new motion to the client. State lives in two persistent-data keys shared with onPlayerTick.
 * onPlayerTick stamps the game time under LAST_GROUND_TICK_TAG while m_20096_ holds, and removes
 * USED_TAG once any reset condition holds. tryDoubleJump refuses while USED_TAG is set or while
 * the time has not passed the last stamp, so each stretch between resets allows one use.
 */
package com.example.examplemod.progression;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DoubleJumpHandler {
    /**
     * Keys in the player's persistent data. The boolean blocks further uses until onPlayerTick
     * removes it. The long holds the last game time at which onPlayerTick saw m_20096_ hold.
     */
    private static final String USED_TAG = "pzc_double_jump_used";
    private static final String LAST_GROUND_TICK_TAG = "pzc_last_ground_tick";

    /**
     * Push added along the normalized input direction on top of the current horizontal velocity,
     * with the sprint value chosen when m_20142_ holds. Each axis is then clamped to plus or minus
     * MAX_HORIZ_COMPONENT.
     */
    private static final double WALK_MOVE_BOOST = 0.12D;
    private static final double SPRINT_MOVE_BOOST = 0.25D;
    private static final double MAX_HORIZ_COMPONENT = 2.0D;

    private DoubleJumpHandler() {
    }

    public static void tryDoubleJump(ServerPlayer player, float forward, float strafe) {
        if (player == null || !player.m_6084_()) {
            return;
        }

        PlayerProgressionData progression = player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
            .resolve()
            .orElse(null);
        // Requires star level 4 in AGILITY. A player without the capability counts as not
        // qualifying.
        if (progression == null || !progression.hasStar(SkillType.AGILITY, 4)) {
            return;
        }

        // These checks are the same ones that make onPlayerTick clear USED_TAG, together with the
        // m_6084_ check above. The jump is therefore refused in exactly the states that would
        // reset it.
        if (player.m_20159_() || player.m_21255_() || player.m_150110_().f_35935_
            || player.m_20072_() || player.m_20077_() || player.m_6147_() || player.m_20096_()) {
            return;
        }

        // Не даём прыгнуть повторно в тот же тик, когда игрок ещё стоял на земле
        long now = player.m_284548_().m_46467_();
        long lastGroundTick = player.getPersistentData().m_128454_(LAST_GROUND_TICK_TAG);
        // With now 1000 and a stamp of 1000 written on this tick, the jump is rejected; at 1001 it
        // passes.
        if (now <= lastGroundTick) {
            return;
        }

        if (player.getPersistentData().m_128471_(USED_TAG)) {
            return;
        }
        // The flag is set before the velocity change and stays until onPlayerTick sees a reset
        // condition.
        player.getPersistentData().m_128379_(USED_TAG, true);

        player.m_36399_(player.m_20142_() ? 0.2F : 0.05F);
        // Сбрасываем накопленное падение, если земля уже близко
        if (player.f_19789_ > 3.0F && isGroundClose(player, 4.0D)) {
            player.f_19789_ = 0.0F;
        }

        double jumpY = getVanillaJumpY(player);
        Vec3 cur = player.m_20184_();
        // Taking the max never lowers an upward speed that is already higher. A current y of 0.6
        // against a jump of 0.42 stays 0.6, while a falling -0.5 becomes 0.42.
        double newY = Math.max(cur.f_82480_, jumpY);
        Vec3 newVel = new Vec3(cur.f_82479_, newY, cur.f_82481_);

        float f = Mth.m_14036_(forward, -1.0F, 1.0F);
        float s = Mth.m_14036_(strafe, -1.0F, 1.0F);
        // Normalizing gives diagonal input the same push as straight input. Forward 1 with strafe
        // 1 has length about 1.414, so each becomes about 0.707. Below 1e-4 the input counts as
        // none, and only the vertical change applies.
        float len = Mth.m_14116_(f * f + s * s);
        if (len > 1.0E-4F) {
            f /= len;
            s /= len;

            Vec3 dir = moveDirFromYaw(player.m_146908_(), f, s);
            double boost = player.m_20142_() ? SPRINT_MOVE_BOOST : WALK_MOVE_BOOST;
            newVel = newVel.m_82549_(dir.m_82490_(boost));

            // The clamp works per axis, not on total speed, so a diagonal can reach about 2.83 in
            // total.
            double x = Mth.m_14008_(newVel.f_82479_, -MAX_HORIZ_COMPONENT, MAX_HORIZ_COMPONENT);
            double z = Mth.m_14008_(newVel.f_82481_, -MAX_HORIZ_COMPONENT, MAX_HORIZ_COMPONENT);
            newVel = new Vec3(x, newVel.f_82480_, z);
        }

        player.m_20256_(newVel);
        player.f_19812_ = true;
        // The motion packet is sent through f_8906_ so the new velocity reaches the client in this
        // step.
        player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));

        ServerLevel level = player.m_284548_();
        // Ten particles 0.1 above the feet, spread 0.2 sideways and 0.05 vertically.
        level.m_8767_(
            ParticleTypes.f_123796_,
            player.m_20185_(), player.m_20186_() + 0.1D, player.m_20189_(),
            10,
            0.2D, 0.05D, 0.2D,
            0.02D
        );
        level.m_5594_(
            null,
            player.m_20183_(),
            SoundEvents.f_11979_,
            SoundSource.PLAYERS,
            0.6F,
            1.15F
        );
    }

    /**
     * Builds a unit horizontal vector from yaw; at yaw 0 forward is +Z and left is +X. Returns
     * zero if the inputs cancel out.
     */
    private static Vec3 moveDirFromYaw(float yawDeg, float forward, float strafe) {
        float yawRad = yawDeg * ((float) Math.PI / 180F);
        // At yaw 0 forwardVec is (0, 0, 1) and rightVec is (1, 0, 0). At yaw 90 they become (-1,
        // 0, 0) and (0, 0, 1).
        Vec3 forwardVec = new Vec3(-Mth.m_14031_(yawRad), 0.0D, Mth.m_14089_(yawRad));
        Vec3 rightVec = new Vec3(Mth.m_14089_(yawRad), 0.0D, Mth.m_14031_(yawRad));

        Vec3 dir = forwardVec.m_82490_(forward).m_82549_(rightVec.m_82490_(strafe));
        double lenSq = dir.m_82556_();
        if (lenSq < 1.0E-6D) {
            return Vec3.f_82478_;
        }
        return dir.m_82541_();
    }

    /**
     * The base is 0.42 plus 0.1 times one more than m_19564_. When m_19564_ returns 1, the result
     * is 0.42 + 0.1 * 2 = 0.62.
     */
    private static double getVanillaJumpY(LivingEntity entity) {
        double y = 0.42D;
        MobEffectInstance jump = entity.m_21124_(MobEffects.f_19603_);
        if (jump != null) {
            y += 0.1D * (jump.m_19564_() + 1);
        }
        return y;
    }

    /**
     * Casts a ray from the player's position straight down maxDistance blocks against block
     * colliders, ignoring fluids. Returns true only when a block is hit.
     */
    private static boolean isGroundClose(ServerPlayer player, double maxDistance) {
        Vec3 start = player.m_20182_();
        Vec3 end = start.m_82492_(0.0D, maxDistance, 0.0D);
        HitResult hit = player.m_9236_().m_45547_(new ClipContext(
            start,
            end,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            player
        ));
        return hit.m_6662_() == HitResult.Type.BLOCK;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase of server players is handled, so each player is processed once per
        // server tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        // The stamp is rewritten on every qualifying tick, so it holds the most recent one.
        if (player.m_20096_()) {
            player.getPersistentData().m_128356_(LAST_GROUND_TICK_TAG, player.m_284548_().m_46467_());
        }
        if (!player.getPersistentData().m_128471_(USED_TAG)) {
            return;
        }
        // The set of conditions matches the refusal checks in tryDoubleJump. The flag is cleared
        // on the first tick any of them holds.
        boolean reset = player.m_20096_()
            || player.m_20072_()
            || player.m_20077_()
            || player.m_6147_()
            || player.m_20159_()
            || player.m_21255_()
            || player.m_150110_().f_35935_
            || !player.m_6084_();
        if (reset) {
            player.getPersistentData().m_128473_(USED_TAG);
        }
    }
}
