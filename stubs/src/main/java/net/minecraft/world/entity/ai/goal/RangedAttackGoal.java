// Stand-in for Minecraft 1.20.1's RangedAttackGoal (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

/** Shoots the mob's live target every attackInterval ticks when it is within the radius and in sight; else closes in. */
public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob shooter;
    private final double speed;
    private final int attackInterval;
    private final float attackRadius;
    private int attackTime;

    public RangedAttackGoal(RangedAttackMob shooter, double speed, int attackInterval, float attackRadius) {
        this.mob = (Mob) shooter;
        this.shooter = shooter;
        this.speed = speed;
        this.attackInterval = attackInterval;
        this.attackRadius = attackRadius;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public void m_8041_() {
        attackTime = 0;
        mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) {
            return;
        }
        if (mob.m_20280_(target) > attackRadius * attackRadius || !mob.m_142582_(target)) {
            mob.m_21573_().m_5624_(target, speed);
        } else if (++attackTime >= attackInterval) {
            attackTime = 0;
            // Always full power; the game scales it by distance over radius, clamped to 0.1–1.
            shooter.m_6504_(target, 1.0F);
        }
    }
}
