package com.example.examplemod.progression;

import com.example.examplemod.registry.ModMobEffects;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Respite (Vitality star 2): When HP drops below 50%, heal 1 HP every 5 seconds,
 * 4 times in total. Once finished, enter a 30-second cooldown.
 * During cooldown, Respite does not trigger.
 *
 * Implementation: While running, keep these status effects refreshed:
 * - vitality_respite (shown while Respite is active)
 * - vitality_respite_cooldown (no gameplay effect, shows the remaining cooldown)
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RespiteHandler {
    private RespiteHandler() {}

    private static final String ACTIVE_TAG = "pzc_respite_active";
    /**
     * Persisted in the player's persistent NBT, so the heal count, next heal tick and cooldown
     * survive relog and are keyed to game time.
     */
    private static final String HEALS_LEFT_TAG = "pzc_respite_heals_left";
    private static final String NEXT_HEAL_TICK_TAG = "pzc_respite_next_heal_tick";
    private static final String CD_UNTIL_TAG = "pzc_respite_cd_until";

    /**
     * With 4 heals at 100 ticks each, Respite runs 400 ticks (20s) before the 600-tick cooldown
     * starts.
     */
    private static final int HEAL_INTERVAL_TICKS = 100; // 5s
    private static final int TOTAL_HEALS = 4;
    private static final int COOLDOWN_TICKS = 600; // 30s

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Server-side only.
        if (!(event.player instanceof ServerPlayer sp)) return;
        if (!sp.m_6084_()) return;

        PlayerProgressionData data = sp.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElse(null);
        if (data == null) return;

        // Gate by star 2.
        if (!data.hasStar(SkillType.VITALITY, 2)) return;

        // Game time is the clock for every stored tick value here; a missing tag reads as 0, so a
        // fresh player is never on cooldown.
        long now = sp.m_284548_().m_46467_();
        long cdUntil = sp.getPersistentData().m_128454_(CD_UNTIL_TAG);
        // Cooldown is checked before the active branch, so a cooldown that starts mid-run always
        // ends that run.
        if (now < cdUntil) {
            // Show remaining cooldown.
            int remain = (int) Math.min(20_000, cdUntil - now);
            // Use effect as visible cooldown (no behavior).
            if (!sp.m_21023_(ModMobEffects.VITALITY_RESPITE_COOLDOWN.get())
                    || sp.m_21124_(ModMobEffects.VITALITY_RESPITE_COOLDOWN.get()).m_19557_() < remain - 10) {
                // Reapplied only when the shown duration drifts more than 10 ticks below the real
                // remainder, so the effect isn't replaced every tick. The cap keeps the
                // long-to-int cast in range.
                sp.m_7292_(new MobEffectInstance(ModMobEffects.VITALITY_RESPITE_COOLDOWN.get(), remain, 0, false, true, true));
            }
            // Stop active state if cooldown started mid-way.
            stopActive(sp);
            return;
        } else {
            // Cooldown expired: clear marker effect.
            sp.m_21195_(ModMobEffects.VITALITY_RESPITE_COOLDOWN.get());
        }

        // Triggering is edge-based: once active, the HP check is skipped until all heals are
        // spent, even if HP recovers above half.
        boolean active = sp.getPersistentData().m_128471_(ACTIVE_TAG);
        if (!active) {
            float hp = sp.m_21223_();
            float max = sp.m_21233_();
            // Strictly below half: at 20 max HP, 9.5 triggers and 10.0 does not. A max of 0 never
            // triggers.
            if (max > 0.0f && hp < max * 0.5f) {
                startActive(sp, now);
            }
            return;
        }

        // Active logic: apply duration effect + heal on cadence.
        int healsLeft = sp.getPersistentData().m_128451_(HEALS_LEFT_TAG);
        long nextHeal = sp.getPersistentData().m_128454_(NEXT_HEAL_TICK_TAG);

        // Covers a state with ACTIVE set but no heals-left tag (which reads as 0); it goes
        // straight to cooldown instead of staying active forever.
        if (healsLeft <= 0) {
            finishAndCooldown(sp, now);
            return;
        }

        // Keep buff effects refreshed.
        // Add slight extra duration so it doesn't flicker when we decrement healsLeft before removing.
        int remainBuff = healsLeft * HEAL_INTERVAL_TICKS + 5;
        if (!sp.m_21023_(ModMobEffects.VITALITY_RESPITE.get())
                || sp.m_21124_(ModMobEffects.VITALITY_RESPITE.get()).m_19557_() < remainBuff - 10) {
            sp.m_7292_(new MobEffectInstance(ModMobEffects.VITALITY_RESPITE.get(), remainBuff, 0, false, true, true));
        }

        // The first heal comes one full interval after triggering, not on the trigger tick.
        if (now < nextHeal) return;

        // Heal exactly 1 HP per interval.
        if (sp.m_21223_() < sp.m_21233_()) {
            sp.m_5634_(1.0f);
            sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                    SoundEvents.f_215762_, SoundSource.PLAYERS, 1.0f, 1.0f);
            sp.m_284548_().m_8767_(ParticleTypes.f_123750_, sp.m_20185_(), sp.m_20186_() + 1.0, sp.m_20189_(), 3, 0.35, 0.35, 0.35, 0.02);
        }

        healsLeft--;
        sp.getPersistentData().m_128405_(HEALS_LEFT_TAG, healsLeft);
        // Scheduled from the current tick, so a missed tick pushes later heals back instead of
        // bunching them.
        sp.getPersistentData().m_128356_(NEXT_HEAL_TICK_TAG, now + HEAL_INTERVAL_TICKS);

        if (healsLeft <= 0) {
            // Cooldown starts on the tick of the last heal, not one interval later.
            finishAndCooldown(sp, now);
        }
    }

    private static void startActive(ServerPlayer sp, long now) {
        sp.getPersistentData().m_128379_(ACTIVE_TAG, true);
        sp.getPersistentData().m_128405_(HEALS_LEFT_TAG, TOTAL_HEALS);
        sp.getPersistentData().m_128356_(NEXT_HEAL_TICK_TAG, now + HEAL_INTERVAL_TICKS);

        // Apply full buff duration right away.
        sp.m_7292_(new MobEffectInstance(ModMobEffects.VITALITY_RESPITE.get(),
                TOTAL_HEALS * HEAL_INTERVAL_TICKS + 5, 0, false, true, true));

        // Feedback.
        sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                SoundEvents.f_215762_, SoundSource.PLAYERS, 1.3f, 0.85f);
        sp.m_284548_().m_8767_(ParticleTypes.f_123750_, sp.m_20185_(), sp.m_20186_() + 1.2, sp.m_20189_(), 5, 0.4, 0.3, 0.4, 0.05);
    }

    private static void finishAndCooldown(ServerPlayer sp, long now) {
        stopActive(sp);
        long cdUntil = now + COOLDOWN_TICKS;
        sp.getPersistentData().m_128356_(CD_UNTIL_TAG, cdUntil);
        sp.m_7292_(new MobEffectInstance(ModMobEffects.VITALITY_RESPITE_COOLDOWN.get(), COOLDOWN_TICKS, 0, false, true, true));
    }

    /**
     * Removing absent tags is harmless, so this is also called every cooldown tick.
     */
    private static void stopActive(ServerPlayer sp) {
        sp.getPersistentData().m_128473_(ACTIVE_TAG);
        sp.getPersistentData().m_128473_(HEALS_LEFT_TAG);
        sp.getPersistentData().m_128473_(NEXT_HEAL_TICK_TAG);
        sp.m_21195_(ModMobEffects.VITALITY_RESPITE.get());
    }
}
