/*
 * Rewires the AI of each Drowned that joins a level whose m_5776_() is false. Attack goals nested
 * in Drowned are removed, and the go-to-water, go-to-beach and swim-up goals are swapped for
 * wrappers that stay idle while the mob has a live target. A trident attack goal, a melee attack
 * goal and a player-targeting goal are then added. The trident and melee goals test the same
 * main-hand item with opposite results, so for a given item only one of them can start. An
 * AllDayMeleeAttackGoal already present in f_21345_ marks a mob as done.
 */
package com.example.examplemod.event;

import java.util.ArrayList;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DrownedBehaviorHandler {

    private DrownedBehaviorHandler() {}

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof Drowned drowned)) return;

        // A Drowned that already holds this handler's melee goal was rewired on an earlier join,
        // and running again would add a second set of goals.
        boolean alreadyInstalled = drowned.f_21345_.m_148105_().stream()
                .anyMatch(entry -> entry.m_26015_() instanceof AllDayMeleeAttackGoal);
        if (alreadyInstalled) return;

        // The loop walks a copy because it removes from and adds to the same selector it reads.
        for (WrappedGoal wrapped : new ArrayList<>(drowned.f_21345_.m_148105_())) {
            Goal goal = wrapped.m_26015_();
            // Only goal classes declared inside Drowned are touched, so goals added by other code
            // stay in place.
            if (goal.getClass().getEnclosingClass() != Drowned.class) continue;

            // Drowned's own melee and ranged attack goals are dropped outright, and the all-day
            // goals added after the loop take their role.
            if (goal instanceof MeleeAttackGoal || goal instanceof RangedAttackGoal) {
                drowned.f_21345_.m_25363_(goal);
                continue;
            }

            // The three movement goals are matched by simple class name and re-added as
            // OutOfCombatGoal wrappers, using the wrapped entry's m_26012_() value. As a result
            // they cannot start or continue while the mob has a live target.
            String name = goal.getClass().getSimpleName();
            if (name.equals("DrownedGoToWaterGoal")
                    || name.equals("DrownedGoToBeachGoal")
                    || name.equals("DrownedSwimUpGoal")) {
                drowned.f_21345_.m_25363_(goal);
                drowned.f_21345_.m_25352_(wrapped.m_26012_(),
                        new OutOfCombatGoal(drowned, goal));
            }
        }

        // Both attack goals share the value 2 and exclude each other through hasTrident. The
        // player-targeting goal goes into f_21346_ with 1.
        drowned.f_21345_.m_25352_(2, new AllDayTridentAttackGoal(drowned));
        drowned.f_21345_.m_25352_(2, new AllDayMeleeAttackGoal(drowned));
        drowned.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(drowned, Player.class, true));
    }

    /**
     * Обёртка для «не в бою» версий целей Drowned'а.
     *
     * Оборачивает уже существующий vanilla Goal-инстанс и просто блокирует
     * его исполнение, пока у моба есть живая цель. Всё остальное поведение
     * делегируется исходной цели.
     */
    private static final class OutOfCombatGoal extends Goal {
        private final Drowned drowned;
        private final Goal original;

        private OutOfCombatGoal(Drowned drowned, Goal original) {
            this.drowned = drowned;
            this.original = original;
            // The wrapper copies original.m_7684_() through m_7021_, so it reports the same set as
            // the goal it stands in for.
            this.m_7021_(original.m_7684_());
        }

        private boolean hasLiveTarget() {
            // A target counts only while it is non-null and m_6084_() holds.
            return drowned.m_5448_() != null && drowned.m_5448_().m_6084_();
        }

        @Override
        public boolean m_8036_() {
            // The wrapped goal is consulted only when there is no live target.
            return !hasLiveTarget() && original.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            return !hasLiveTarget() && original.m_8045_();
        }

        /**
         * The remaining methods pass straight to the wrapped goal, so it keeps its own state
         * across start, tick and stop.
         */
        @Override
        public boolean m_6767_() {
            return original.m_6767_();
        }

        @Override
        public boolean m_183429_() {
            return original.m_183429_();
        }

        @Override
        public void m_8056_() {
            original.m_8056_();
        }

        @Override
        public void m_8041_() {
            original.m_8041_();
        }

        @Override
        public void m_8037_() {
            original.m_8037_();
        }
    }

    private static final class AllDayMeleeAttackGoal extends MeleeAttackGoal {
        private final Drowned drowned;

        private AllDayMeleeAttackGoal(Drowned drowned) {
            super(drowned, 1.0D, false);
            this.drowned = drowned;
        }

        private boolean hasTrident() {
            return drowned.m_21205_().m_150930_(Items.f_42713_);
        }

        @Override
        public boolean m_8036_() {
            // Melee runs only when the main-hand item from m_21205_ is not the one hasTrident
            // checks; holding that item hands control to the trident goal.
            return !hasTrident() && super.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            return !hasTrident() && super.m_8045_();
        }
    }

    private static final class AllDayTridentAttackGoal extends RangedAttackGoal {
        private final Drowned drowned;

        private AllDayTridentAttackGoal(Drowned drowned) {
            super(drowned, 1.0D, 40, 10.0F);
            this.drowned = drowned;
        }

        private boolean hasTrident() {
            return drowned.m_21205_().m_150930_(Items.f_42713_);
        }

        @Override
        public boolean m_8036_() {
            return hasTrident() && super.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            // Besides the trident check, continuing needs a target that is present and passes
            // m_6084_().
            return hasTrident()
                    && drowned.m_5448_() != null
                    && drowned.m_5448_().m_6084_()
                    && super.m_8045_();
        }

        @Override
        public void m_8056_() {
            // Starting sets m_21561_(true) and calls m_6672_ with the main hand. Stopping reverses
            // this with m_5810_ and m_21561_(false), so each start is paired with a matching stop.
            super.m_8056_();
            drowned.m_21561_(true);
            drowned.m_6672_(InteractionHand.MAIN_HAND);
        }

        @Override
        public void m_8041_() {
            super.m_8041_();
            drowned.m_5810_();
            drowned.m_21561_(false);
        }
    }
}
