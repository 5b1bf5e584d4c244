/*
 * Forge event handlers that change wardens for which ModUtils.isZombieWarden is true, and players
 * near them. New such wardens get their f_22276_, f_22281_ and f_22279_ base values set once,
 * scaled by local threat. APPLIED_TAG in persistent data guards both onJoin and direct calls from
 * ZombieWardenManager.markZombieWarden. While ZombieWardenManager.isEmerging holds, attacks and
 * hurts on the warden are cancelled. Each tick the charge memory is tracked to enforce a sonic
 * boom cooldown, and the f_216964_ effect on players is denied inside unwon arenas or near such
 * wardens unless a per-player allowance is still running.
 */
package com.example.examplemod.warden;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.threat.ThreatManager;
import com.example.examplemod.util.ModUtils;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WardenDifficultyHandler {

    private static final String APPLIED_TAG = "pzc_warden_difficulty_applied";
    private static final String CHARGING_TAG = "pzc_sonic_charging";
    private static final String READY_AT_TAG = "pzc_sonic_boom_ready_at";
    /**
     * 600 ticks between the end of one charge and the next allowed boom.
     */
    private static final long SONIC_BOOM_COOLDOWN_TICKS = 600;

    private WardenDifficultyHandler() {
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof Warden warden)) return;
        if (!ModUtils.isZombieWarden(warden)) return;
        // Wardens loaded from disk are skipped, so their saved base values are not rescaled on
        // every load.
        if (event.loadedFromDisk()) return;
        if (warden.getPersistentData().m_128471_(APPLIED_TAG)) return;
        applyDifficulty(level, warden);
    }

    /**
     * The flag is set before scaling, so any later call or join returns early. Example: with
     * threat 50, a health max multiplier of 3 and base health 500, the factor is 0.5 and health
     * becomes 500 * (1 + 2 * 0.5) = 1000. Threat 0 gives the base value, and threat of 100 or more
     * gives the full multiplier.
     */
    public static void applyDifficulty(ServerLevel level, Warden warden) {
        if (level == null || warden == null) return;
        if (warden.getPersistentData().m_128471_(APPLIED_TAG)) return;
        warden.getPersistentData().m_128379_(APPLIED_TAG, true);
        // Scale health and damage with the local threat level
        double localThreat = ThreatManager.getLocalThreat(level, warden.m_20182_(), 96.0);
        double threatFactor = Math.max(0.0, Math.min(1.0, localThreat / 100.0));
        // Multipliers below 1 are raised to 1, so higher threat never lowers a value below its
        // base.
        double hpMax = Math.max(1.0, PZCConfig.threatWardenHpMax);
        double dmgMax = Math.max(1.0, PZCConfig.threatWardenDmgMax);
        double baseHp = Math.max(1.0, PZCConfig.threatWardenHp);
        double baseDmg = Math.max(0.0, PZCConfig.threatWardenDmg);
        double newHp = baseHp * (1.0 + (hpMax - 1.0) * threatFactor);
        double newDmg = baseDmg * (1.0 + (dmgMax - 1.0) * threatFactor);
        setBase(warden, Attributes.f_22276_, newHp, true);
        // A configured base damage of 0 gives newDmg 0, which setBase ignores, leaving the
        // warden's own value in place.
        setBase(warden, Attributes.f_22281_, newDmg, false);
        setBase(warden, Attributes.f_22279_, 0.22, false);
    }

    @SubscribeEvent
    public static void onWardenAttacked(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Warden warden)) return;
        if (!ModUtils.isZombieWarden(warden)) return;
        // Cancelling at the attack stage as well as in onLivingHurt covers both events during the
        // emerging window.
        if (ZombieWardenManager.isEmerging(warden)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof Warden warden
                && ModUtils.isZombieWarden(warden)
                && ZombieWardenManager.isEmerging(warden)) {
            event.setCanceled(true);
            return;
        }
        // For damage of type f_268679_ whose m_7639_ is a zombie warden, the amount becomes the
        // attacker's current f_22281_ value, so threat scaling carries over. 8.0 is used when that
        // value is zero or below.
        if (event.getSource().m_276093_(DamageTypes.f_268679_)
                && event.getSource().m_7639_() instanceof Warden attacker
                && ModUtils.isZombieWarden(attacker)) {
            float dmg = (float) attacker.m_21133_(Attributes.f_22281_);
            event.setAmount(dmg > 0 ? dmg : 8.0F);
        }
    }

    @SubscribeEvent
    public static void onWardenTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Warden warden)) return;
        if (warden.m_9236_().m_5776_()) return;
        if (!ModUtils.isZombieWarden(warden)) return;
        long gameTime = warden.m_9236_().m_46467_();
        boolean charging = warden.m_6274_().m_21874_(MemoryModuleType.f_217777_);
        // CHARGING_TAG holds the charge state from the previous tick, so the cooldown starts only
        // on the tick a charge ends.
        boolean wasCharging = warden.getPersistentData().m_128471_(CHARGING_TAG);
        // When a charge ends, start the sonic boom cooldown
        if (charging && !wasCharging) {
            warden.getPersistentData().m_128379_(CHARGING_TAG, true);
        } else if (!charging && wasCharging) {
            warden.getPersistentData().m_128379_(CHARGING_TAG, false);
            // Example: a charge ending at game time 10000 sets readyAt to 10600.
            warden.getPersistentData().m_128356_(READY_AT_TAG, gameTime + SONIC_BOOM_COOLDOWN_TICKS);
        }
        // A missing tag reads as 0, so there is no cooldown until the first charge has ended.
        long readyAt = warden.getPersistentData().m_128454_(READY_AT_TAG);
        if (gameTime < readyAt) {
            long remaining = readyAt - gameTime;
            // Refreshed every tick with the ticks left, so the f_217775_ memory expires at
            // readyAt: at time 10200 it is set to 400.
            warden.m_6274_().m_21882_(MemoryModuleType.f_217775_, Unit.INSTANCE, remaining);
        }
        if (warden.m_20089_() == Pose.DIGGING) {
            // Forces the warden out of the DIGGING pose on every tick it is seen in it.
            warden.m_20124_(Pose.STANDING);
        }
        // Renewed each tick with a 12000-tick expiry, so the f_217770_ memory never lapses while
        // the warden ticks.
        warden.m_6274_().m_21882_(MemoryModuleType.f_217770_, Unit.INSTANCE, 12000L);
        if (warden.m_20142_()) {
            warden.m_6858_(false);
        }
    }

    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        // Only the f_216964_ effect on server players is filtered; every other effect and entity
        // passes through.
        if (event.getEffectInstance().m_19544_() != MobEffects.f_216964_) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            long allowUntil = player.getPersistentData().m_128454_("pzc_wave_darkness_until");
            // While game time is at or below the stored allowance, the effect is allowed. A
            // missing key reads as 0.
            if (player.m_9236_().m_46467_() <= allowUntil) return;
            ServerLevel level = player.m_284548_();
            WardenData data = WardenData.get(level);
            WardenArenaRecord arena = data.arenaAt(player.m_20183_());
            // Players standing in any arena that is not yet won cannot receive the effect.
            if (arena != null && !arena.won) {
                event.setResult(Event.Result.DENY);
                return;
            }
            AABB box = player.m_20191_().m_82400_(48.0);
            // Outside such arenas, the effect is denied when any zombie warden is within the
            // player's box expanded by 48.0.
            boolean nearBoss = !level.m_6443_(Warden.class, box, ModUtils::isZombieWarden).isEmpty();
            if (nearBoss) event.setResult(Event.Result.DENY);
        }
    }

    /**
     * Values of zero or less and attributes the mob lacks are ignored. Health is rescaled by the
     * old ratio. For example, old max 500, health 250 and new max 1000 give a ratio of 0.5 and new
     * health 500.
     */
    private static void setBase(Mob mob, Attribute attribute, double value, boolean isHealth) {
        if (value <= 0.0) return;
        AttributeInstance inst = mob.m_21051_(attribute);
        if (inst == null) return;
        double oldBase = inst.m_22115_();
        inst.m_22100_(value);
        if (isHealth) {
            // Keep the current health ratio; a full-health mob stays at full health
            float oldMax = (float) oldBase;
            float newMax = (float) value;
            float hp = mob.m_21223_();
            float ratio = oldMax > 0.0001F ? (hp / oldMax) : 1.0F;
            mob.m_21153_(Math.min(newMax, newMax * ratio));
            // The 0.001 margin treats health lost to float rounding as full, so a full mob ends
            // exactly at newMax.
            if (hp >= oldMax - 0.001F) mob.m_21153_(newMax);
        }
    }
}
