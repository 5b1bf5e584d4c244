// Stand-in for Minecraft 1.20.1's FloatGoal (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

/** Keeps a mob afloat in water or lava: it rises. */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() {
        return mob.m_20072_() || mob.m_20077_();
    }

    @Override
    public void m_8037_() {
        // The game makes it jump instead.
        mob.m_20256_(mob.m_20184_().m_82520_(0.0, 0.04, 0.0));
    }
}
