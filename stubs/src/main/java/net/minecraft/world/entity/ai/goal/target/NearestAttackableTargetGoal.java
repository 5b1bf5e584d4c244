// Stand-in for Minecraft 1.20.1's NearestAttackableTargetGoal (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Now and then (1 in randomInterval ticks) makes the nearest live entity of the class within follow
 * range (in sight if mustSee; never creative or spectator players) the mob's target, kept while it stays in range.
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    protected final Mob mob;
    private final Class<T> targetType;
    private final int randomInterval;
    private final boolean mustSee;
    private final Predicate<LivingEntity> predicate;
    private LivingEntity found;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    /**
     * mustReach is ignored; the game also requires a path to the target.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
            boolean mustReach, Predicate<LivingEntity> predicate) {
        this.mob = mob;
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.mustSee = mustSee;
        this.predicate = predicate;
    }

    private boolean isValid(Entity e, boolean checkSight) {
        double range = mob.m_21133_(Attributes.f_22277_);
        return e != mob && targetType.isInstance(e) && e.m_6084_() && mob.m_20280_(e) <= range * range
                && !(e instanceof Player p && (p.m_7500_() || p.m_5833_()))
                && (predicate == null || predicate.test((LivingEntity) e)) && (!checkSight || mob.m_142582_(e));
    }

    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) {
            return false;
        }
        found = null;
        for (Entity e : mob.m_9236_().getEntities()) {
            if (isValid(e, mustSee) && (found == null || mob.m_20280_(e) < mob.m_20280_(found))) {
                found = (LivingEntity) e;
            }
        }
        return found != null;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        // Sight isn't rechecked; the game drops a mustSee target after 60 unseen ticks.
        return target != null && isValid(target, false);
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(found);
    }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
    }
}
