package com.example.examplemod.guardian;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.threat.ThreatManager;
import com.example.examplemod.util.ModUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Scales the reskinned elite guardians based on local threat and sets their beam damage.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GuardianDifficultyHandler {

    private static final String APPLIED_TAG = "pzc_guardian_difficulty_applied";
    private static final String BEAM_TAG = "pzc_guardian_beam_dmg";

    private GuardianDifficultyHandler() {}

    // --- Spawn-time difficulty -----------------------------------------------

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Only server-side joins are scaled; the client copy is never touched.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ElderGuardian guardian)) return;
        if (!ModUtils.isZombieGuardian(guardian)) return;
        // Do not re-roll the guardian when its chunk just loads from disk.
        if (event.loadedFromDisk()) return;
        // Persistent data survives saves, so this also stops a second roll if the guardian is
        // re-added.
        if (guardian.getPersistentData().m_128471_(APPLIED_TAG)) return;
        applyDifficulty(level, guardian);
    }

    public static void applyDifficulty(ServerLevel level, ElderGuardian guardian) {
        if (level == null || guardian == null) return;
        CompoundTag tags = guardian.getPersistentData();
        if (tags.m_128471_(APPLIED_TAG)) return;
        // Mark first so the difficulty is only ever applied once.
        tags.m_128379_(APPLIED_TAG, true);

        double threat = ThreatManager.getLocalThreat(level, guardian.m_20182_(), 96.0);
        // Threat is mapped to 0..1 over 0..100, e.g. 40 gives 0.4 and anything above 100 gives 1.
        double f = Math.max(0.0, Math.min(1.0, threat / 100.0));

        // Multipliers below 1 are raised to 1, so threat can only raise stats, never lower them.
        double hpMax = Math.max(1.0, PZCConfig.threatGuardianHpMax);
        double dmgMax = Math.max(1.0, PZCConfig.threatGuardianDmgMax);

        double baseHp = Math.max(1.0, PZCConfig.threatGuardianHp);
        double baseDmg = Math.max(0.0, PZCConfig.threatGuardianDmg);
        double baseBeam = Math.max(0.0, PZCConfig.threatGuardianBeamDmg);

        // At full threat the base values are multiplied by the configured maximum.
        double newHp = baseHp * (1.0 + (hpMax - 1.0) * f);
        double newDmg = baseDmg * (1.0 + (dmgMax - 1.0) * f);
        // Beam damage reuses the melee multiplier, not a separate one.
        double newBeam = baseBeam * (1.0 + (dmgMax - 1.0) * f);

        setBase(guardian, Attributes.f_22276_, newHp, true);
        setBase(guardian, Attributes.f_22281_, newDmg, false);

        // Stored on the entity rather than an attribute; onLivingHurt reads it back.
        tags.m_128347_(BEAM_TAG, newBeam);
    }

    // --- Beam damage ---------------------------------------------------------

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getSource().m_276093_(DamageTypes.f_268530_)
                && event.getSource().m_7639_() instanceof ElderGuardian guardian
                && ModUtils.isZombieGuardian(guardian)) {
            double beam = guardian.getPersistentData().m_128459_(BEAM_TAG);
            // Backstop for guardians that have no beam damage stored yet.
            if (beam <= 0 && guardian.m_9236_() instanceof ServerLevel level) {
                applyDifficulty(level, guardian);
                beam = guardian.getPersistentData().m_128459_(BEAM_TAG);
            }
            // 2 damage is used when no positive beam value exists.
            event.setAmount(beam > 0 ? (float) beam : 2F);
        }
    }

    /**
     * Set an attribute's base value. When isHealth is true, the current HP is scaled to keep the same percentage.
     */
    private static void setBase(Mob mob, Attribute attribute,
                                double value, boolean isHealth) {
        // Non-positive values leave the attribute unchanged, so a base damage of 0 keeps the
        // vanilla attack damage.
        if (value <= 0) return;
        AttributeInstance inst = mob.m_21051_(attribute);
        if (inst == null) return;
        double oldBase = inst.m_22115_();
        inst.m_22100_(value);
        if (isHealth) {
            float oldMax = (float) oldBase;
            float newMax = (float) value;
            float current = mob.m_21223_();
            // e.g. 30 of 80 HP rescaled to 160 keeps the ratio: 60 HP.
            float ratio = oldMax > 0.0001f ? (current / oldMax) : 1f;
            mob.m_21153_(Math.min(newMax, newMax * ratio));
            // A guardian that was at full HP stays at full HP.
            if (current >= oldMax - 0.001f) mob.m_21153_(newMax);
        }
    }
}
