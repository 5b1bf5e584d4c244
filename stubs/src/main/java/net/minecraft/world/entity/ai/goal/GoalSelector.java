// Stand-in for Minecraft 1.20.1's GoalSelector (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;

/** A mob's goals with their priorities. Each tick: running goals that can't continue stop, idle goals that can start, running goals tick. */
public class GoalSelector {
    private final Set<WrappedGoal> goals = new LinkedHashSet<>();

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
    }

    /** removeGoal: stops it first if it runs. */
    public void m_25363_(Goal goal) {
        removeIf(w -> w.m_26015_() == goal);
    }

    /** removeAllGoals matching the filter. */
    public void m_262460_(Predicate<Goal> filter) {
        removeIf(w -> filter.test(w.m_26015_()));
    }

    private void removeIf(Predicate<WrappedGoal> filter) {
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (filter.test(w)) {
                if (w.isRunning()) {
                    w.m_8041_();
                }
                goals.remove(w);
            }
        }
    }

    /** getAvailableGoals */
    public Set<WrappedGoal> m_148105_() {
        return goals;
    }

    public void tick() {
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.isRunning() && !w.m_8045_()) {
                w.m_8041_();
            }
        }
        for (WrappedGoal w : new ArrayList<>(goals)) {
            // Ignores priority and flags; the game starts a goal only if it can take each flag it
            // needs.
            if (!w.isRunning() && goals.contains(w) && w.m_8036_()) {
                w.m_8056_();
            }
        }
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.isRunning()) {
                w.m_8037_();
            }
        }
    }
}
