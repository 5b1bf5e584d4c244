/*
 * Carries the client's forward and strafe input to the server. The player must hold the second
 * agility star and pass four state checks; a request during cooldown only refreshes the cooldown
 * effect. Otherwise the handler spends a 160-tick cooldown stored in the player's persistent data
 * and pushes the player horizontally in the input direction turned by their yaw. The new motion is
 * clamped per axis, sent to the client, and marked with particles and a sound.
 */
package com.example.examplemod.network;

import com.example.examplemod.progression.PlayerProgressionData;
import com.example.examplemod.progression.ProgressionCapabilities;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModMobEffects;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public final class DashRequestPacket {
    private static final String DASH_CD_TAG = "pzc_dash_cd"; // game time at which the next dash is allowed

    /**
     * These are the raw input axes as the client sent them. The handler clamps each to [-1, 1]
     * before normalising.
     */
    private final float forward;
    private final float strafe;

    public DashRequestPacket(float forward, float strafe) {
        this.forward = forward;
        this.strafe = strafe;
    }

    /**
     * Field order must match decode: forward first, then strafe.
     */
    public static void encode(DashRequestPacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.forward);
        buf.writeFloat(msg.strafe);
    }

    public static DashRequestPacket decode(FriendlyByteBuf buf) {
        return new DashRequestPacket(buf.readFloat(), buf.readFloat());
    }

    public static void handle(DashRequestPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // A dash arriving in the client-bound direction is marked handled and dropped without
        // running any game logic.
        if (ctx.getDirection() != NetworkDirection.PLAY_TO_SERVER) {
            ctx.setPacketHandled(true);
            return;
        }
        // Everything touching the player or level runs in the enqueued task rather than directly
        // in the network callback.
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;

            PlayerProgressionData data = sp.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElse(null);
            if (data == null) return;
            // Only players for whom hasStar(AGILITY, 2) is true may dash.
            if (!data.hasStar(SkillType.AGILITY, 2)) return;

            if (sp.m_20159_()) return;
            if (sp.m_21255_()) return;
            if (sp.m_150110_().f_35935_) return;
            if (!sp.m_20096_()) return;

            ServerLevel sl = sp.m_284548_();
            long now = sl.m_46467_();
            // The stored value is the game time at which dashing is allowed again, compared
            // against the level's current game time.
            long next = sp.getPersistentData().m_128454_(DASH_CD_TAG);
            if (now < next) {
                // Remaining ticks are capped at 2000 before the int cast. For example, next 1160
                // and now 1100 give a 60-tick cooldown effect, re-shown without extending the
                // wait.
                int remain = (int) Math.min(2000L, next - now);
                if (remain > 0) {
                    sp.m_7292_(new MobEffectInstance(ModMobEffects.DASH_COOLDOWN.get(), remain, 0, false, true, true));
                }
                return;
            }
            // The cooldown is written before the direction is tested, so a request that later
            // returns at the near-zero direction check still costs 160 ticks.
            next = now + 160L;
            sp.getPersistentData().m_128356_(DASH_CD_TAG, next);

            // Visible cooldown
            sp.m_7292_(new MobEffectInstance(ModMobEffects.DASH_COOLDOWN.get(), 160, 0, false, true, true));

            // Normalize input + apply dash in requested direction (camera-relative)
            float f = Mth.m_14036_(msg.forward, -1.0f, 1.0f);
            float s = Mth.m_14036_(msg.strafe, -1.0f, 1.0f);
            float len = Mth.m_14116_(f * f + s * s);
            // Input whose length is below 1e-4 becomes a straight-forward dash instead of a
            // division by almost nothing.
            if (len < 1e-4f) {
                // default to forward
                f = 1.0f;
                s = 0.0f;
                len = 1.0f;
            }
            // Dividing by the length gives unit input. For example, f 1 and s -1 give length about
            // 1.414 and components about 0.707 and -0.707, so diagonals are no stronger than
            // straight dashes.
            f /= len;
            s /= len;

            // Forward and strafe basis vectors from the player's yaw.
            float yaw = sp.m_146908_();
            // Converts degrees to radians; a yaw of 90 becomes about 1.571.
            float rad = yaw * ((float)Math.PI / 180F);
            Vec3 forwardDir = new Vec3(-Mth.m_14031_(rad), 0.0D, Mth.m_14089_(rad));
            Vec3 strafeDir = new Vec3(Mth.m_14089_(rad), 0.0D, Mth.m_14031_(rad));
            Vec3 dir = forwardDir.m_82490_(f).m_82549_(strafeDir.m_82490_(s));
            // If the combined direction measures below 1e-6, the dash ends here with no motion,
            // particles or sound.
            if (dir.m_82556_() < 1e-6) return;
            dir = dir.m_82541_();

            // Dash impulse
            double power = 1.10D;
            Vec3 cur = sp.m_20184_();
            // The 1.10 impulse is added to the current horizontal motion, and vertical motion is
            // kept as it was.
            Vec3 newMove = cur.m_82520_(dir.f_82479_ * power, 0.0D, dir.f_82481_ * power);
            // Clamp horizontal speed.
            double maxH = 1.25D;
            // Each horizontal axis is clamped on its own to ±1.25. For example, current x 0.3 plus
            // an impulse of 1.1 gives 1.4, which clamps to 1.25.
            newMove = new Vec3(Mth.m_14008_(newMove.f_82479_, -maxH, maxH), newMove.f_82480_, Mth.m_14008_(newMove.f_82481_, -maxH, maxH));
            sp.m_20256_(newMove);
            sp.f_19812_ = true;
            // A ClientboundSetEntityMotionPacket built from the player carries the new motion to
            // that player's client.
            sp.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(sp));

            // Small FX/SFX
            sl.m_8767_(ParticleTypes.f_123796_,
                    sp.m_20185_(), sp.m_20186_() + 0.10D, sp.m_20189_(),
                    12, 0.20D, 0.05D, 0.20D, 0.03D);
            sl.m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                    SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0F, 1.25F);
        });
        // The packet is marked handled at once; the queued task may still return early without
        // doing anything.
        ctx.setPacketHandled(true);
    }
}
