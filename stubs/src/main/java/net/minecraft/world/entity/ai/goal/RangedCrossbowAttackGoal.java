// Stand-in for Minecraft 1.20.1's RangedCrossbowAttackGoal (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;

/** A crossbow user's attack: shoots its target within range (every 20 ticks, the crossbow's charge). */
public class RangedCrossbowAttackGoal<T extends Monster & RangedAttackMob> extends RangedAttackGoal {
    public RangedCrossbowAttackGoal(T mob, double speed, float range) {
        // The game's also requires a held crossbow.
        super(mob, speed, 20, range);
    }
}
