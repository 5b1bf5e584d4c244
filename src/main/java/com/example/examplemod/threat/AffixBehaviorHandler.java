/*
 * Applies the runtime effects of four mob affixes through Forge event handlers, using
 * ThreatAffix.hasAffix to decide which mobs take part. Aura mobs periodically give nearby players
 * a timed effect and write a per-player game-time mark into persistent data; that mark blocks the
 * effect from being applied again until the time passes. A venomous hit writes an end time and a
 * next-step time into the victim's persistent data. The per-entity tick handler then reads those
 * two keys to drain health in steps, and removes them once they expire or the victim dies. Spiked
 * mobs hurt their attacker back by a fraction of the damage they take.
 */
package com.example.examplemod.threat;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AffixBehaviorHandler {
    private AffixBehaviorHandler() {}

    // Weakening/Slowing aura constants
    private static final double AURA_RADIUS = 8.0;
    private static final int AURA_DURATION = 120; // 6s
    /**
     * Added on top of the effect duration, so a player can be hit again AURA_DURATION plus 40
     * ticks after the last hit. A hit at game time 1000 stores a mark of 1160.
     */
    private static final long AURA_IMMUNITY_TICKS = 40; // 2s
    /**
     * Persistent-data keys holding, for each player, the game time before which that aura's effect
     * is not applied again.
     */
    private static final String WEAK_IMMUNE_TAG = "pzc_aura_weak_immune_until";
    private static final String SLOW_IMMUNE_TAG = "pzc_aura_slow_immune_until";

    // Venomous constants
    private static final int VENOM_DURATION = 100; // 5s
    /**
     * A hit at time t sets the end to t+100 and the first step to t+50. Steps then land at t+50
     * and t+100, which is two steps, because expiry needs the time to be strictly past the end.
     */
    private static final long VENOM_TICK_PERIOD = 50; // 2.5s
    /**
     * Each step lowers health by 1 but never sets it below this floor, so venom alone cannot
     * finish a victim.
     */
    private static final float VENOM_MIN_HEALTH = 1.0f;
    private static final float VENOM_TICK_DAMAGE = 1.0f;
    private static final String VENOM_UNTIL_TAG = "pzc_venom_until";
    private static final String VENOM_NEXT_TAG = "pzc_venom_next";

    // Spiked constants
    private static final float SPIKED_REFLECT = 0.05f; // 5%

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (mob.m_9236_().m_5776_()) return;
        if (!mob.m_6084_()) return;
        // Aura work runs only when this counter is a multiple of 40, not on every tick.
        if ((mob.f_19797_ % 40) != 0) return; // ~2s cadence

        boolean weakening = ThreatAffix.hasAffix(mob, ThreatAffix.WEAKENING);
        boolean slowing = ThreatAffix.hasAffix(mob, ThreatAffix.SLOWING);
        if (!weakening && !slowing) return;

        if (!(mob.m_9236_() instanceof ServerLevel level)) return;
        long gameTime = level.m_46467_();
        AABB box = mob.m_20191_().m_82400_(AURA_RADIUS);
        // The mob's box is widened by AURA_RADIUS, and the players inside it that pass the filter
        // are gathered. Each aura is checked separately below, so one player can receive both
        // effects.
        List<ServerPlayer> players = level.m_6443_(ServerPlayer.class, box, p -> p.m_6084_() && !p.m_5833_());

        for (ServerPlayer player : players) {
            // The effect applies only once the stored mark is reached. The new mark is written
            // right away, so later passes skip this player for 160 ticks, even if the effect ends
            // early.
            if (weakening && gameTime >= player.getPersistentData().m_128454_(WEAK_IMMUNE_TAG)) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, AURA_DURATION, 0, false, true, true));
                player.getPersistentData().m_128356_(WEAK_IMMUNE_TAG, gameTime + AURA_DURATION + AURA_IMMUNITY_TICKS);
            }
            if (slowing && gameTime >= player.getPersistentData().m_128454_(SLOW_IMMUNE_TAG)) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, AURA_DURATION, 0, false, true, true));
                player.getPersistentData().m_128356_(SLOW_IMMUNE_TAG, gameTime + AURA_DURATION + AURA_IMMUNITY_TICKS);
            }
        }
    }

    @SubscribeEvent
    public static void onVenomousHit(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        // Venom starts only when the damage source's entity is a living Mob with the VENOMOUS
        // affix. Any damaged living entity can become the victim.
        if (!(event.getSource().m_7639_() instanceof Mob attacker)) return;
        if (!attacker.m_6084_()) return;
        if (!ThreatAffix.hasAffix(attacker, ThreatAffix.VENOMOUS)) return;
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;

        LivingEntity victim = event.getEntity();
        if (victim == attacker || !victim.m_6084_()) return;
        if (victim instanceof ServerPlayer sp && (sp.m_7500_() || sp.m_5833_())) return;

        long gameTime = level.m_46467_();
        // A new hit overwrites both marks. Repeated hits therefore restart the 100-tick window and
        // push the next step 50 ticks out, instead of stacking.
        victim.getPersistentData().m_128356_(VENOM_UNTIL_TAG, gameTime + VENOM_DURATION);
        victim.getPersistentData().m_128356_(VENOM_NEXT_TAG, gameTime + VENOM_TICK_PERIOD);
    }

    @SubscribeEvent
    public static void onVenomTick(LivingEvent.LivingTickEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().m_5776_()) return;
        // This handler fires for every living entity. Entities without the end mark leave at once,
        // so only poisoned ones do further work.
        if (!victim.getPersistentData().m_128441_(VENOM_UNTIL_TAG)) return;
        if (!(victim.m_9236_() instanceof ServerLevel)) return;
        // Dead victims lose both marks, so the poison does not carry over.
        if (!victim.m_6084_()) {
            victim.getPersistentData().m_128473_(VENOM_UNTIL_TAG);
            victim.getPersistentData().m_128473_(VENOM_NEXT_TAG);
            return;
        }

        long gameTime = victim.m_9236_().m_46467_();
        // The strict comparison still lets the tick at exactly the end time run, which gives the
        // last damage step.
        if (gameTime > victim.getPersistentData().m_128454_(VENOM_UNTIL_TAG)) {
            victim.getPersistentData().m_128473_(VENOM_UNTIL_TAG);
            victim.getPersistentData().m_128473_(VENOM_NEXT_TAG);
            return;
        }
        if (gameTime < victim.getPersistentData().m_128454_(VENOM_NEXT_TAG)) return;

        // The next step is scheduled before the player-mode check. Excluded players therefore keep
        // advancing the schedule without taking damage, and their marks expire normally.
        victim.getPersistentData().m_128356_(VENOM_NEXT_TAG, gameTime + VENOM_TICK_PERIOD);
        if (victim instanceof ServerPlayer sp && (sp.m_7500_() || sp.m_5833_())) return;
        float nextHealth = victim.m_21223_() - VENOM_TICK_DAMAGE;
        victim.m_21153_(Math.max(VENOM_MIN_HEALTH, nextHealth));
    }

    @SubscribeEvent
    public static void onSpikedReflect(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (event.getAmount() <= 0f) return;
        if (event.getSource().m_276093_(DamageTypes.f_268440_)) return;
        if (!(event.getEntity() instanceof Mob victim)) return;
        if (!victim.m_6084_()) return;
        if (!ThreatAffix.hasAffix(victim, ThreatAffix.SPIKED)) return;
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;
        if (attacker == victim || !attacker.m_6084_()) return;

        // The reflected amount is 5% of the event amount: a 10-point hit sends 0.5 back to the
        // attacker, with the spiked mob as the source.
        float reflected = event.getAmount() * SPIKED_REFLECT;
        if (reflected > 0f) {
            attacker.m_6469_(victim.m_269291_().m_269374_(victim), reflected);
        }
    }
}
