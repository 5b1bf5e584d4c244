package com.example.examplemod.dragon;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.threat.ThreatManager;
import com.example.examplemod.util.ModUtils;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Difficulty scaling for the Ender Dragon.
 *
 * <p>The dragon's max health and outgoing damage scale with the highest PZC
 * Threat among players in the End (see {@link #endThreat}); config values set
 * the base values and the maximum multipliers. Damage is applied at the
 * {@link LivingHurtEvent} site. Applied once per dragon instance, guarded by
 * a persistent tag.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DragonDifficultyHandler {

    private static final String APPLIED_TAG = "pzc_dragon_difficulty_applied";

    /** Persistent damage multiplier applied to damage dealt by the dragon. */
    private static final String DMG_MULT_TAG = "pzc_dragon_dmg_mult";

    private DragonDifficultyHandler() {}

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.m_46472_() != Level.f_46430_) return;
        if (!(event.getEntity() instanceof EnderDragon dragon)) return;
        if (event.loadedFromDisk()) return;
        // A dragon that has already been scaled is not processed again.
        if (dragon.getPersistentData().m_128471_(APPLIED_TAG)) return;
        // With no players in the End there is no threat to scale by, so marking waits; the damage
        // handler applies difficulty later if needed.
        if (level.m_6907_().isEmpty()) return; // no players in the End yet

        DragonManager.markDragonBoss(level, dragon);
    }

    /**
     * Highest threat stage (0..4) among players in the End.
     */
    public static int endStage(ServerLevel level) {
        int max = 0;
        for (ServerPlayer p : level.m_6907_()) {
            // A player whose stage cannot be read is skipped instead of stopping the loop.
            try {
                max = Math.max(max, ThreatManager.getPlayerStage(p).getLevel());
            } catch (Exception ignored) {
            }
        }
        // Clamp to 0..4.
        return Math.max(0, Math.min(4, max));
    }

    /**
     * Highest PZC Threat (0..100) among players in the End.
     */
    public static double endThreat(ServerLevel level) {
        double max = 0.0;
        for (ServerPlayer p : level.m_6907_()) {
            max = Math.max(max, ThreatManager.getPlayerThreat(p));
        }
        // An empty End gives 0 threat, so the dragon gets its base values.
        return Math.max(0.0, Math.min(100.0, max));
    }

    /** Scales dragon hp/damage for the current End threat. Idempotent per dragon. */
    public static void applyDifficulty(ServerLevel level, EnderDragon dragon) {
        if (level == null || dragon == null) return;
        if (dragon.getPersistentData().m_128471_(APPLIED_TAG)) return;
        // The tag is set before scaling, so this method never runs twice on the same dragon.
        dragon.getPersistentData().m_128379_(APPLIED_TAG, true);

        // Formula: multiplier = 1 + (max - 1) * (threat / 100).
        double threatFactor = endThreat(level) / 100.0;
        // Maxima below 1 are raised to 1, so the multipliers never drop below their base.
        double hpMax = Math.max(1, PZCConfig.threatDragonHpMax);
        double dmgMax = Math.max(1, PZCConfig.threatDragonDmgMax);
        double baseHp = Math.max(1, PZCConfig.threatDragonHp);

        // Final hp = base × factor where factor ranges 1.0…hpMax.
        double newHp = baseHp * (1.0 + (hpMax - 1.0) * threatFactor);
        // Damage multiplier: threatDragonDmg at threat 0, threatDragonDmg × dmgMax at threat 100.
        double dmgMult = Math.max(0, PZCConfig.threatDragonDmg) * (1.0 + (dmgMax - 1.0) * threatFactor);

        // Apply BASE max-hp attribute, preserving current health fraction.
        setBase(dragon, Attributes.f_22276_, newHp, true);

        // Damage multiplier is applied in onDragonDealDamage.
        dragon.getPersistentData().m_128347_(DMG_MULT_TAG, dmgMult);
    }

    /** Scales damage dealt by the boss dragon (directly or through its projectiles and clouds). */
    @SubscribeEvent
    public static void onDragonDealDamage(LivingHurtEvent event) {
        Entity attacker = resolveAttacker(event.getSource().m_7639_());
        // The boss check on the resolved owner means projectiles and clouds also count as the
        // dragon's hits.
        if (!ModUtils.isDragonBoss(attacker)) return;
        if (!(attacker instanceof EnderDragon dragon)) return;
        double mult = dragon.getPersistentData().m_128459_(DMG_MULT_TAG);
        // A missing tag reads as 0.0, which is why any value of 0 or less is treated as "not
        // applied".
        if (mult <= 0) {
            // Fallback: difficulty not applied yet — apply it now, else use 1.0.
            if (dragon.m_9236_() instanceof ServerLevel level) {
                applyDifficulty(level, dragon);
                mult = dragon.getPersistentData().m_128459_(DMG_MULT_TAG);
            }
            if (mult <= 0) mult = 1.0;
        }
        event.setAmount((float) (event.getAmount() * mult));
    }

    /** Attributes a hit from a projectile or area cloud back to its owner. */
    static Entity resolveAttacker(Entity direct) {
        // A projectile without an owner counts as the attacker itself, so its damage is not
        // scaled.
        if (direct instanceof Projectile projectile && projectile.m_19749_() != null) {
            return projectile.m_19749_();
        }
        if (direct instanceof AreaEffectCloud cloud
                && cloud.m_19749_() != null) {
            return cloud.m_19749_();
        }
        return direct;
    }

    /** Sets an attribute's BASE value, scaling current health proportionally for max-hp. */
    private static void setBase(Mob mob, Attribute attribute,
                                double value, boolean isHealth) {
        if (value <= 0) return;
        AttributeInstance inst = mob.m_21051_(attribute);
        if (inst == null) return;
        double oldBase = inst.m_22115_();
        inst.m_22100_(value);
        if (isHealth) {
            float oldMax = (float) oldBase;
            float newMax = (float) value;
            float hp = mob.m_21223_();
            // The health fraction is taken against the old base value; if the old maximum was
            // about 0, the fraction defaults to full health.
            float ratio = oldMax > 0.0001f ? hp / oldMax : 1.0f;
            // For example, old max 200 with 100 hp, scaled to a new max of 400, gives 200 hp.
            mob.m_21153_(Math.min(newMax, newMax * ratio));
            // A dragon at full health stays at full, even if rounding would leave it slightly
            // short.
            if (hp >= oldMax - 0.001f) mob.m_21153_(newMax);
        }
    }
}
