// Stand-in for Minecraft 1.20.1's RangedAttackMob (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

/** A mob that shoots or throws at its target. */
public interface RangedAttackMob {
    /** performRangedAttack */
    void m_6504_(LivingEntity target, float velocity);
}
