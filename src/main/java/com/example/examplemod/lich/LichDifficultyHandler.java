/*
 * Scales a lich-marked Wither's maximum health and outgoing damage by the threat measured within
 * 96 blocks of it. onJoin and applyDifficulty write a one-shot applied flag and a damage
 * multiplier into the entity's persistent data. onLichDealDamage later reads that multiplier to
 * scale each hit, and calls applyDifficulty itself when none is stored. Projectile hits are
 * credited to their owner through resolveAttacker, and setBase changes the health attribute's base
 * value while keeping the current health fraction.
 */
package com.example.examplemod.lich;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.threat.ThreatManager;
import com.example.examplemod.util.ModUtils;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Масштабирование сложности Иссушителя по локальной угрозе вокруг него
 * (радиус 96 блоков).
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LichDifficultyHandler {

    /**
     * Persistent flag that limits applyDifficulty to one run per entity, so repeated calls never
     * compound the scaling.
     */
    private static final String APPLIED_TAG = "pzc_lich_difficulty_applied";
    /**
     * Persistent key for the damage multiplier; onLichDealDamage treats a value of 0 or below as
     * not yet applied.
     */
    private static final String DMG_MULT_TAG = "pzc_lich_dmg_mult";

    private LichDifficultyHandler() {}

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof WitherBoss wither)) return;
        if (!ModUtils.isLichBoss(wither)) return;
        // Entities loaded from disk are skipped here; the multiplier they carry is read on their
        // first hit, which also tries applyDifficulty if none is stored.
        if (event.loadedFromDisk()) return;
        if (wither.getPersistentData().m_128471_(APPLIED_TAG)) return;
        applyDifficulty(level, wither);
    }

    /** Применяет HP и множитель урона Иссушителю по текущей угрозе вокруг него. */
    public static void applyDifficulty(ServerLevel level, WitherBoss wither) {
        if (level == null || wither == null) return;
        if (wither.getPersistentData().m_128471_(APPLIED_TAG)) return;
        // The flag is written before the threat lookup, so the entity is never scaled twice, even
        // if a later step returns early.
        wither.getPersistentData().m_128379_(APPLIED_TAG, true);

        // Локальная угроза в радиусе 96 блоков, нормированная в 0..1
        double threat = ThreatManager.getLocalThreat(
                level, wither.m_20182_(), 96.0);
        // Threat is divided by 100 and clamped to 0..1, so threat 40 gives t = 0.4 and threat 250
        // gives t = 1.
        double t = Math.max(0.0, Math.min(1.0, threat / 100.0));

        // Config values are floored at 1, so scaling never drops health or damage below the base.
        double hpMax = Math.max(1.0D, PZCConfig.threatLichHpMax);
        double dmgMax = Math.max(1.0D, PZCConfig.threatLichDmgMax);
        double baseHp = Math.max(1.0D, PZCConfig.threatLichHp);

        // Linear interpolation from baseHp up to baseHp * hpMax, e.g. baseHp 300, hpMax 3 and t
        // 0.4 give 300 * (1 + 2 * 0.4) = 540.
        double newHp = baseHp * (1.0D + (hpMax - 1.0D) * t);
        // Same interpolation for damage, e.g. dmgMax 2 and t 0.4 give 1.4.
        double dmgMult = 1.0D + (dmgMax - 1.0D) * t;

        setBase(wither, Attributes.f_22276_, newHp, true);

        // Множитель урона хранится на сущности и применяется в onLichDealDamage().
        wither.getPersistentData().m_128347_(DMG_MULT_TAG, dmgMult);
    }

    /** Масштабирует исходящий урон Иссушителя. */
    @SubscribeEvent
    public static void onLichDealDamage(LivingHurtEvent event) {
        // The source's entity is resolved so that projectiles fired by the Wither count as its own
        // attacks.
        Entity attacker = resolveAttacker(event.getSource().m_7639_());
        if (!ModUtils.isLichBoss(attacker)) return;
        if (!(attacker instanceof WitherBoss wither)) return;

        double mult = wither.getPersistentData().m_128459_(DMG_MULT_TAG);
        // If no multiplier is stored, applyDifficulty is tried on the server. If the applied flag
        // is already set it does nothing, and the fallback of 1.0 leaves the damage unchanged.
        if (mult <= 0.0D) {
            if (wither.m_9236_() instanceof ServerLevel sl) {
                applyDifficulty(sl, wither);
                mult = wither.getPersistentData().m_128459_(DMG_MULT_TAG);
            }
            if (mult <= 0.0D) mult = 1.0D;
        }
        event.setAmount((float) (event.getAmount() * mult));
    }

    /** Для снарядов — их владелец; иначе сама сущность-источник. */
    static Entity resolveAttacker(Entity direct) {
        // Only projectiles with a non-null owner are redirected; an ownerless projectile is
        // returned as the attacker itself.
        if (direct instanceof Projectile proj && proj.m_19749_() != null) {
            return proj.m_19749_();
        }
        return direct;
    }

    /**
     * Non-positive values and mobs without the attribute are ignored, so the base value is left as
     * it was.
     */
    private static void setBase(Mob mob, Attribute attr, double value, boolean isHealth) {
        if (value <= 0.0D) return;
        AttributeInstance inst = mob.m_21051_(attr);
        if (inst == null) return;
        double oldBase = inst.m_22115_();
        inst.m_22100_(value);
        if (isHealth) {
            float oldMax = (float) oldBase;
            float newMax = (float) value;
            float hp = mob.m_21223_();
            // Current health keeps its fraction of the old max, e.g. 150 of 300 with a new max of
            // 540 gives ratio 0.5 and 270 health. If the old max is near zero, the ratio falls
            // back to 1, which means full health.
            float ratio = oldMax > 0.0001F ? (hp / oldMax) : 1.0F;
            mob.m_21153_(Math.min(newMax, newMax * ratio));
            // A mob at its old max, or within 0.001 of it, is set exactly to the new max, so float
            // rounding cannot leave it just short.
            if (hp >= oldMax - 0.001F) {
                mob.m_21153_(newMax);
            }
        }
    }
}
