// Stand-in for Minecraft 1.20.1's RandomLookAroundGoal (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

/** Now and then (2% of ticks) the mob turns to a random direction. */
public class RandomLookAroundGoal extends Goal {
    private final Mob mob;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() {
        return mob.m_217043_().m_188501_() < 0.02F;
    }

    @Override
    public boolean m_8045_() {
        // The game keeps looking around 20–39 ticks.
        return false;
    }

    @Override
    public void m_8056_() {
        mob.setYRot(mob.m_217043_().m_188501_() * 360.0F);
    }
}
