/*
 * Runs a server-side area stun through tryShout, which callers invoke directly rather than through
 * an event. A call does nothing unless the player is alive and holds Vitality star 4. The cooldown
 * is kept per player as an absolute game-time tick in persistent data. When it has passed, the
 * call sets the next cooldown, shows a cooldown effect, plays sound and particles, and stuns
 * nearby zombie-type mobs. While the cooldown is running, a call only keeps the visible cooldown
 * effect in step through ensureCooldownEffect.
 */
package com.example.examplemod.progression;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.registry.ModMobEffects;
import com.example.examplemod.util.ModUtils;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/**
 * Vitality star 4: Great Shout - AOE stun for surrounding zombie-type mobs,
 * with a configurable cooldown. On use: play sound + particles, apply stunned to nearby zombie types.
 */
public final class VitalityShoutHandler {
    private VitalityShoutHandler() {}

    private static final String CD_UNTIL_TAG = "pzc_vitality_shout_cd_until";

    /**
     * Attempts the shout for the given player (server side).
     */
    public static void tryShout(ServerPlayer sp) {
        if (sp == null || !sp.m_6084_()) return;

        PlayerProgressionData data = sp.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElse(null);
        if (data == null || !data.hasStar(SkillType.VITALITY, 4)) return;

        ServerLevel level = sp.m_284548_();
        long now = level.m_46467_();
        // Config values are clamped to at least 1 second and a 0.5 radius, then converted at 20
        // ticks per second, so a 30 second cooldown becomes 600 ticks.
        int cooldownSec = Math.max(1, PZCConfig.vitalityShoutCooldownSeconds);
        int stunSec = Math.max(1, PZCConfig.vitalityShoutStunSeconds);
        double radius = Math.max(0.5d, PZCConfig.vitalityShoutRadius);
        int cooldownTicks = cooldownSec * 20;
        int stunTicks = stunSec * 20;

        long cdUntil = sp.getPersistentData().m_128454_(CD_UNTIL_TAG);
        if (now < cdUntil) {
            // The remainder is capped at 20000 ticks before narrowing to int.
            int remain = (int) Math.min(20_000, cdUntil - now);
            ensureCooldownEffect(sp, remain);
            return;
        }

        // The cooldown is stored before any effects run, so a second call in the same tick sees
        // now < next and is rejected.
        long next = now + cooldownTicks;
        sp.getPersistentData().m_128356_(CD_UNTIL_TAG, next);
        sp.m_7292_(new MobEffectInstance(ModMobEffects.VITALITY_SHOUT_COOLDOWN.get(), cooldownTicks, 0, false, true, true));

        // Feedback once at use.
        level.m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                SoundEvents.f_12363_, SoundSource.PLAYERS, 1.3f, 0.9f);
        level.m_8767_(ParticleTypes.f_123796_, sp.m_20185_(), sp.m_20186_() + 0.6, sp.m_20189_(),
                20, 0.4, 0.2, 0.4, 0.12);

        // AOE: zombie types near player.
        AABB box = new AABB(sp.m_20183_()).m_82400_(radius);
        // A mob is kept only if it is alive, ModUtils counts it as a zombie type, and it passes
        // the player's m_142582_ check.
        List<Mob> targets = level.m_6443_(Mob.class, box, mb ->
                mb != null && mb.m_6084_()
                        && ModUtils.isZombieType(mb)
                        && sp.m_142582_(mb)
        );

        for (Mob mb : targets) {
            // Short stun (amplifier 0).
            mb.m_7292_(new MobEffectInstance(ModMobEffects.STUNNED.get(), stunTicks, 0, false, false, false));
        }
    }

    /**
     * The effect is reapplied only when it is missing or has more than 10 ticks less than remain.
     * For remain 300, a current 295 is kept and a current 280 is replaced. A remain of zero or
     * less does nothing.
     */
    private static void ensureCooldownEffect(ServerPlayer sp, int remain) {
        if (remain <= 0) return;
        if (!sp.m_21023_(ModMobEffects.VITALITY_SHOUT_COOLDOWN.get())
                || sp.m_21124_(ModMobEffects.VITALITY_SHOUT_COOLDOWN.get()).m_19557_() < remain - 10) {
            sp.m_7292_(new MobEffectInstance(ModMobEffects.VITALITY_SHOUT_COOLDOWN.get(), remain, 0, false, true, true));
        }
    }
}
