/*
 * Sets up server-side raider behaviour through Forge events. When a mob joins a server level,
 * raiders get stay-inside, crossbow and infected-targeting goals plus a one-time threat-based stat
 * boost and optional mutant affix, while zombie-type mobs other than ender zombies get a goal to
 * target raiders. Hitting a raider from beyond the leash distance of its camp puts that camp into
 * retreat, which RaiderStayInsideGoal reads through the persistent retreat flag. Goal installation
 * checks both selectors and difficulty uses a persistent flag, so a mob joining again is not given
 * duplicates or boosted twice.
 */
package com.example.examplemod.event;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.network.ScaleSyncPacket;
import com.example.examplemod.raider.RaiderManager;
import com.example.examplemod.raider.RaiderRecord;
import com.example.examplemod.threat.ThreatAffix;
import com.example.examplemod.threat.ThreatManager;
import com.example.examplemod.threat.ThreatStage;
import com.example.examplemod.util.ModUtils;

import java.util.ArrayList;
import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RangedCrossbowAttackGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Серверное поведение рейдеров: цели, сложность, отступление и синхронизация масштаба.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RaiderBehaviorHandler {
    private RaiderBehaviorHandler() {}

    /** Рейдеры получают свои цели и сложность; заражённые — цель атаковать рейдеров. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Client-side joins are ignored; goals and stats are handled on the server only.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof Mob mob)) return;

        if (ModUtils.isRaider(mob)) {
            installRaiderGoals(mob);
            applyDifficulty(level, mob);
            RaiderManager.updateDisplayName(mob);
            return;
        }
        if (ModUtils.isZombieType(mob)
                && !ModUtils.isEnderZombie(mob)
                && !hasGoal(mob, InfectedTargetRaidersGoal.class)) {
            // Added at priority 3 to the same selector that receives RaiderTargetInfectedGoal, so
            // both factions pick each other as targets.
            mob.f_21346_.m_25352_(3, new InfectedTargetRaidersGoal(mob));
        }
    }

    /**
     * Если игрок бьёт рейдера, находясь дальше leash от границ лагеря, — рейд отступает.
     */
    @SubscribeEvent
    public static void onRaiderHurt(LivingHurtEvent event) {
        // Client-side damage events are ignored.
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof Mob victim)) return;
        if (!ModUtils.isRaider(victim)) return;
        // Only damage whose source entity is a server player can trigger a retreat.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer p)) return;
        if (!(victim.m_9236_() instanceof ServerLevel level)) return;

        RaiderRecord rec = RaiderManager.recordNear(victim);
        // Camps already won never retreat.
        if (rec == null || rec.won) return;
        // Clamped to at least 1 block; with a leash of 32, a player 40 blocks outside the camp
        // bounds triggers the retreat.
        double leash = Math.max(1.0, PZCConfig.raiderLeashDistance);
        if (RaiderManager.distanceToBounds(rec, p) > leash)
            RaiderManager.setRetreat(level, rec, true);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getTarget() instanceof Mob mob)) return;
        if (!ModUtils.isRaider(mob)) return;
        float scale = mob.getPersistentData().m_128457_("pzc_scale");
        // Only scales above 1.0 are sent, and only to the player who starts tracking the mob, so
        // default-sized raiders cost no packet.
        if (scale <= 1.0F) return;
        PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ScaleSyncPacket(mob.m_20148_(), scale));
    }

    private static void installRaiderGoals(Mob mob) {
        // Priority 0 makes returning to camp outrank every other movement goal.
        if (!hasGoal(mob, RaiderStayInsideGoal.class))
            mob.f_21345_.m_25352_(0, new RaiderStayInsideGoal(mob));
        if (mob instanceof Pillager pillager) {
            boolean hasCustomCrossbow = false;
            // Iterates over a copy because vanilla crossbow goals are removed from the same set
            // inside the loop.
            for (WrappedGoal wrapped : new ArrayList<>(mob.f_21345_.m_148105_())) {
                Goal goal = wrapped.m_26015_();
                if (goal instanceof RaiderCrossbowGoal) {
                    hasCustomCrossbow = true;
                } else if (goal instanceof RangedCrossbowAttackGoal) {
                    mob.f_21345_.m_25363_(goal);
                }
            }
            // The wrapper is added only once, so a mob joining again keeps a single custom
            // crossbow goal.
            if (!hasCustomCrossbow)
                mob.f_21345_.m_25352_(3, new RaiderCrossbowGoal(pillager, PZCConfig.raiderCrossbowRange));
        }
        if (!hasGoal(mob, RaiderTargetInfectedGoal.class))
            mob.f_21346_.m_25352_(3, new RaiderTargetInfectedGoal(mob));
    }

    /**
     * Both selectors are searched, so a goal type counts as present in whichever one it was added
     * to.
     */
    private static boolean hasGoal(Mob mob, Class<? extends Goal> type) {
        for (WrappedGoal wrapped : mob.f_21345_.m_148105_())
            if (type.isInstance(wrapped.m_26015_())) return true;
        for (WrappedGoal wrapped : mob.f_21346_.m_148105_())
            if (type.isInstance(wrapped.m_26015_())) return true;
        return false;
    }

    private static void applyDifficulty(ServerLevel level, Mob mob) {
        // 1. Сложность применяется единожды, чтобы моб не усиливался повторно при каждой загрузке.
        if (!mob.getPersistentData().m_128471_("pzc_raider_difficulty_applied")) {
            mob.getPersistentData().m_128379_("pzc_raider_difficulty_applied", true);
            double local = ThreatManager.getLocalThreat(level, mob.m_20182_(), 96.0);
            // Local threat in a 96-block radius, scaled to 0..1; a threat of 50 gives k = 0.5.
            double k = Math.max(0.0, Math.min(1.0, local / 100.0));
            // With health multiplier 1.0, threatRaiderHpMax 3 and k 0.5, hp = 1.0 × (1 + 2 × 0.5)
            // = 2.0; clamping the max at 1 means threat never lowers stats below the base
            // multiplier.
            double hp = PZCConfig.zombieHealthMultiplier
                    * (1.0 + (Math.max(1.0, PZCConfig.threatRaiderHpMax) - 1.0) * k);
            double dmg = PZCConfig.zombieDamageMultiplier
                    * (1.0 + (Math.max(1.0, PZCConfig.threatRaiderDmgMax) - 1.0) * k);
            applyMultiplier(mob, Attributes.f_22276_, hp, true);
            // Damage scaling does not touch current health; only max health carries the health
            // ratio across.
            applyMultiplier(mob, Attributes.f_22281_, dmg, false);
        }

        // 2. Mutant-аффикс — отдельный роллинг, после attribute-буста (поверх).
        boolean forcedBoss = mob.getPersistentData().m_128471_("pzc_raider_boss");
        // Bosses marked through the persistent flag skip the mutant roll.
        if (forcedBoss) return;
        // A mob that already has either affix is not rolled again, so affixes do not stack when
        // the mob joins again.
        if (ThreatAffix.getAffix(mob) != ThreatAffix.NONE
                || ThreatAffix.getSecondAffix(mob) != ThreatAffix.NONE) return;

        ThreatStage stage = ThreatManager.getLocalStage(level, mob.m_20182_(), 96.0);
        float share = stage.getMutantShare();
        if (share <= 0f) return;
        // The affix is applied when the level's random value falls below the stage's mutant share,
        // e.g. a share of 0.25 succeeds on draws under 0.25.
        if (level.f_46441_.m_188501_() < share) {
            ThreatAffix affix = ThreatAffix.getRandomRegular(level.f_46441_);
            ThreatAffix.setAffix(mob, affix);
            affix.applyAttributes(mob);
        }
    }

    private static void applyMultiplier(Mob mob, Attribute attribute,
                                        double multiplier, boolean recoverHealth) {
        // Non-positive multipliers and attributes the mob lacks leave the base value untouched.
        if (multiplier <= 0.0) return;
        AttributeInstance inst = mob.m_21051_(attribute);
        if (inst == null) return;
        double oldBase = inst.m_22115_();
        double newBase = oldBase * multiplier;
        inst.m_22100_(newBase);
        if (recoverHealth) {
            float oldMax = (float) oldBase;
            float newMax = (float) newBase;
            float hp = mob.m_21223_();
            // Keeps the same fraction of health: old max 20, health 10, multiplier 2 gives new max
            // 40 and health 20; a near-zero old max sets full health instead of dividing.
            float ratio = oldMax > 1.0E-4F ? hp / oldMax : 1.0F;
            // Math.min caps health at the new max when the old health was above the old base.
            mob.m_21153_(Math.min(newMax, newMax * ratio));
        }
    }

    /** Рейдер атакует ближайших заражённых. */
    private static final class RaiderTargetInfectedGoal extends NearestAttackableTargetGoal<LivingEntity> {
        private RaiderTargetInfectedGoal(Mob mob) {
            // Rechecks targets on a random interval of 10, requires line of sight and not
            // reachability, and accepts only zombie-type entities.
            super(mob, LivingEntity.class, 10, true, false, ModUtils::isZombieType);
        }
    }

    /** Заражённые атакуют ближайших рейдеров. */
    private static final class InfectedTargetRaidersGoal extends NearestAttackableTargetGoal<LivingEntity> {
        private InfectedTargetRaidersGoal(Mob mob) {
            // Same settings as the raider version, but accepts only raiders as targets.
            super(mob, LivingEntity.class, 10, true, false, ModUtils::isRaider);
        }
    }

    private static float crossbowRange() {
        return (float) Math.max(1.0, PZCConfig.raiderCrossbowRange);
    }

    /**
     * Обёртка над {@link RangedCrossbowAttackGoal} для Pillager с настраиваемой дальностью.
     */
    private static final class RaiderCrossbowGoal extends Goal {
        private final RangedCrossbowAttackGoal<Pillager> delegate;

        private RaiderCrossbowGoal(Pillager mob, double range) {
            // Builds the vanilla crossbow goal with speed modifier 1.0 and the given range.
            this.delegate = new RangedCrossbowAttackGoal<>(mob, 1.0, (float) range);
            // Copies the delegate's control flags so the goal selector handles the wrapper the
            // same way it would the vanilla goal.
            this.m_7021_(delegate.m_7684_());
        }

        /**
         * Every lifecycle call below is forwarded unchanged to the delegate.
         */
        @Override public boolean m_8036_() { return delegate.m_8036_(); }
        @Override public boolean m_8045_() { return delegate.m_8045_(); }
        @Override public void m_8056_() { delegate.m_8056_(); }
        @Override public void m_8041_() { delegate.m_8041_(); }
        @Override public boolean m_183429_() { return delegate.m_183429_(); }
        @Override public void m_8037_() { delegate.m_8037_(); }
    }

    /**
     * Держит рейдера у своего лагеря: если он дальше {@code leash} блоков от границ лагеря
     * или рейд отступает — возвращается внутрь. Без записи лагеря goal не активируется.
     */
    private static final class RaiderStayInsideGoal extends Goal {
        private final Mob mob;
        /**
         * Interior spot the raider walks toward; null until the first tick after start.
         */
        @Nullable private BlockPos cachedSpot;
        private int recalcCooldown;

        private RaiderStayInsideGoal(Mob mob) {
            this.mob = mob;
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        private static double leash() {
            return Math.max(1.0, PZCConfig.raiderLeashDistance);
        }

        @Override
        public boolean m_8036_() {
            RaiderRecord rec = RaiderManager.recordNear(mob);
            if (rec == null) return false;
            LivingEntity target = mob.m_5448_();
            // Runs whenever the selector checks the goal, so a target that leaves the leash is
            // dropped even if the raider is already inside.
            if (target != null && RaiderManager.distanceToBounds(rec, target) > leash()) {
                // Цель ушла дальше leash от лагеря — бросаем её.
                mob.m_6710_(null);
            }
            if (mob.getPersistentData().m_128471_("pzc_raider_retreat"))
                return true; // при отступлении возвращаемся всегда
            // Возвращаем, только если рейдер дальше leash от границ лагеря.
            return RaiderManager.distanceToBounds(rec, mob) > leash();
        }

        @Override
        public boolean m_8045_() {
            // Continuing uses the same test, so the goal stops once the raider is within the leash
            // and the camp is not retreating.
            return m_8036_();
        }

        @Override
        public void m_8056_() {
            // Clearing the spot forces a fresh one to be picked on the first tick.
            cachedSpot = null;
            recalcCooldown = 0;
        }

        @Override
        public void m_8037_() {
            if (!(mob.m_9236_() instanceof ServerLevel level)) return;
            RaiderRecord rec = RaiderManager.recordNear(mob);
            if (rec == null) return;

            // Post-decrement means a cooldown of 40 passes 40 ticks and triggers the recompute on
            // the 41st; a null spot is retried every tick.
            if (cachedSpot == null || recalcCooldown-- <= 0) {
                cachedSpot = RaiderManager.interiorSpot(level, rec, mob);
                recalcCooldown = 40;
            }
            if (cachedSpot != null) {
                // Adding 0.5 aims at the block centre, and 1.2 makes the raider move faster than
                // normal.
                mob.m_21573_().m_26519_(cachedSpot.m_123341_() + 0.5, cachedSpot.m_123342_(), cachedSpot.m_123343_() + 0.5, 1.2);
            }
        }

        @Override
        public void m_8041_() {
            // Dropping the spot on stop means the next activation never reuses a stale position.
            cachedSpot = null;
        }
    }
}
