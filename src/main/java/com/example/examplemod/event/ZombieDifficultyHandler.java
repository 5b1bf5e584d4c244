/*
 * Scales zombie stats on the server when a zombie-type mob first joins a level: health and damage
 * grow with the local threat within 96 blocks, and speed takes a flat config multiplier. A
 * persistent flag makes this scaling happen once per mob. Mobs loaded from disk skip scaling and
 * only get their affix name back. applyAffix stores an affix, applies its attributes and names the
 * mob, and other code can also call it. A hurt non-leader zombie takes 20% less damage while a
 * living DANGEROUS_LEADER zombie stands within 10 blocks.
 */
package com.example.examplemod.event;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.threat.ThreatAffix;
import com.example.examplemod.threat.ThreatManager;
import com.example.examplemod.util.ModUtils;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Масштабирование параметров зомби в зависимости от локальной угрозы.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombieDifficultyHandler {

    /**
     * Flag kept in the mob's Forge persistent data, which is saved with the entity, so a mob that
     * joins again is not multiplied a second time.
     */
    private static final String APPLIED_TAG = "pzc_difficulty_applied";

    private ZombieDifficultyHandler() {}

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!ModUtils.isZombieType(mob)) return;

        // Mobs loaded from disk return here before any scaling runs; the affix name is only
        // rebuilt when the m_8077_ check is false.
        if (event.loadedFromDisk()) {
            // Восстанавливаем имя аффикса у загруженных зомби
            ThreatAffix affix = ThreatAffix.getAffix(mob);
            if (affix != ThreatAffix.NONE && !mob.m_8077_()) {
                mob.m_6593_(affix.createDisplayName(mob.m_6095_().m_20676_()));
                mob.m_20340_(true);
            }
            return;
        }

        CompoundTag pd = mob.getPersistentData();
        // The flag is written before scaling, so any later join of this mob returns at this check.
        if (pd.m_128471_(APPLIED_TAG)) return;
        pd.m_128379_(APPLIED_TAG, true);

        // --- умножители от локальной угрозы ---
        double localThreat   = ThreatManager.getLocalThreat(level, mob.m_20182_(), 96.0);
        // Threat is clamped into 0..1; for example, a local threat of 50 gives 0.5, 150 gives 1.0,
        // and a negative value gives 0.0.
        double threatFactor  = Math.max(0.0, Math.min(1.0, localThreat / 100.0));

        // The configured max is floored at 1, so threat can only raise the stat; for example,
        // multiplier 1.0, threatZombieHpMax 3.0 and factor 0.5 give 1.0 * (1 + 2 * 0.5) = 2.0.
        double hpMult  = PZCConfig.zombieHealthMultiplier  * (1.0 + (Math.max(1.0, PZCConfig.threatZombieHpMax)  - 1.0) * threatFactor);
        double dmgMult = PZCConfig.zombieDamageMultiplier  * (1.0 + (Math.max(1.0, PZCConfig.threatZombieDmgMax) - 1.0) * threatFactor);
        // Speed ignores threat and uses only the config multiplier.
        double spdMult = PZCConfig.zombieSpeedMultiplier;

        // применяем ОТ БАЗОВОГО значения (не добавляя проценты к текущему max)
        applyMultiplier(mob, Attributes.f_22276_,   hpMult,  /*isHealth*/ true);
        applyMultiplier(mob, Attributes.f_22281_, dmgMult,  /*isHealth*/ false);
        applyMultiplier(mob, Attributes.f_22279_,spdMult,  /*isHealth*/ false);

        // Аффикс, если заранее задан тегом
        ThreatAffix presetAffix = ThreatAffix.getAffix(mob);
        // An affix already tagged on the mob before it joins is applied after the scaling, so its
        // attributes act on the scaled base values.
        if (presetAffix != ThreatAffix.NONE) {
            applyAffix(mob, presetAffix);
        }
    }

    /** Принудительно назначить аффикс зомбобоссу и обновить визуал/HP */
    public static void applyAffix(Mob mob, ThreatAffix affix) {
        // Null or NONE does nothing, so callers can pass the result of getAffix without checking
        // it.
        if (mob == null || affix == null || affix == ThreatAffix.NONE) return;
        ThreatAffix.setAffix(mob, affix);
        affix.applyAttributes(mob);

        mob.m_6593_(affix.createDisplayName(mob.m_6095_().m_20676_()));
        mob.m_20340_(true);
        mob.m_21530_(); // не деспавнится
    }

    /** Лёгкая «поддержка» от вожаков поблизости */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Mob victim)) return;
        if (victim.m_9236_().m_5776_()) return;
        if (!ModUtils.isZombieType(victim)) return;

        ThreatAffix affix = ThreatAffix.getAffix(victim);
        // Leaders get no reduction from other leaders.
        if (affix == ThreatAffix.DANGEROUS_LEADER) return;

        // The hurt mob's bounding box is grown by 10 blocks on every side to find leaders.
        AABB box = victim.m_20191_().m_82400_(10.0);
        List<Mob> leaders = victim.m_9236_().m_6443_(
            Mob.class, box,
            m -> m != victim && m.m_6084_() && ModUtils.isZombieType(m)
                 && ThreatAffix.getAffix(m) == ThreatAffix.DANGEROUS_LEADER
        );
        if (!leaders.isEmpty()) {
            // The cut is a flat 20% however many leaders are near; for example, 10 damage becomes
            // 8.
            event.setAmount(event.getAmount() * 0.8f);
        }
    }

    /**
     * Корректное применение множителя к атрибуту:
     * - берём базовое значение атрибута,
     * - умножаем на множитель,
     * - сохраняем объём текущего HP в %.
     */
    private static void applyMultiplier(Mob mob, Attribute attr, double mult, boolean isHealth) {
        // A zero or negative multiplier leaves the attribute untouched.
        if (mult <= 0.0) return;
        AttributeInstance inst = mob.m_21051_(attr);
        // Mobs that lack this attribute are skipped.
        if (inst == null) return;

        double oldBase = inst.m_22115_(); // БАЗОВОЕ значение, а не текущий max
        // The multiplier works on the base value, so existing modifiers are not multiplied; for
        // example, base health 20 with multiplier 2.0 becomes base 40.
        double newBase = oldBase * mult;

        // Устанавливаем новый базовый
        inst.m_22100_(newBase);

        if (isHealth) {
            float oldMax  = (float) oldBase; // прежний базовый HP (как ориентир)
            float newMax  = (float) newBase; // новый базовый HP
            float curHP   = mob.m_21223_();
            // Current health keeps its fraction of the old base. For example, 10 of 20 with a new
            // base of 40 gives ratio 0.5, so health becomes 20. A base near zero falls back to
            // full health, and min caps health at the new base.
            float ratio   = oldMax > 1e-4f ? curHP / oldMax : 1.0f;
            mob.m_21153_(Math.min(newMax, newMax * ratio));
        }
    }
}
