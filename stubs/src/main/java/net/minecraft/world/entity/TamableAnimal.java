// Stand-in for Minecraft 1.20.1's TamableAnimal (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends net.minecraft.world.entity.animal.Animal {
    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    private boolean tame;

    /** isTame */
    public boolean m_21824_() {
        return tame;
    }

    public void setTame(boolean tame) {
        // The game's also reassesses tame goals.
        this.tame = tame;
    }
}
