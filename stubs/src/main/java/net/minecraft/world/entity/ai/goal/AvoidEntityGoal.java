// Stand-in for Minecraft 1.20.1's AvoidEntityGoal (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

/** The mob flees the nearest entity of a class within maxDist: it is sent 16 blocks away from it (sprinting when within 7). */
public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    private final PathfinderMob mob;
    private final Class<T> avoidClass;
    private final float maxDist;
    private final double walkSpeed;
    private final double sprintSpeed;
    private LivingEntity toAvoid;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeed, double sprintSpeed) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
        this.walkSpeed = walkSpeed;
        this.sprintSpeed = sprintSpeed;
    }

    /**
     * Succeeds whenever an entity to flee is found, unlike the game, which also needs a reachable
     * spot farther from it.
     */
    @Override
    public boolean m_8036_() {
        toAvoid = null;
        double best = maxDist * maxDist;
        for (Entity e : mob.m_9236_().getEntities()) {
            if (e != mob && avoidClass.isInstance(e) && e.m_6084_() && mob.m_20280_(e) <= best
                    && !(e instanceof Player p && (p.m_7500_() || p.m_5833_()))) {
                toAvoid = (LivingEntity) e;
                best = mob.m_20280_(e);
            }
        }
        return toAvoid != null;
    }

    @Override
    public boolean m_8045_() {
        return !mob.m_21573_().m_26571_();
    }

    /**
     * Always a point 16 blocks straight away; the game picks a random spot away from the entity.
     */
    @Override
    public void m_8056_() {
        double dx = mob.m_20185_() - toAvoid.m_20185_();
        double dz = mob.m_20189_() - toAvoid.m_20189_();
        double len = Math.max(1.0E-4, Math.sqrt(dx * dx + dz * dz));
        mob.m_21573_().m_26519_(mob.m_20185_() + dx / len * 16.0, mob.m_20186_(), mob.m_20189_() + dz / len * 16.0,
                walkSpeed);
    }

    @Override
    public void m_8041_() {
        toAvoid = null;
    }

    @Override
    public void m_8037_() {
        if (toAvoid != null && mob.m_20280_(toAvoid) < 49.0 && mob.m_21573_().getTarget() != null) {
            var target = mob.m_21573_().getTarget();
            mob.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, sprintSpeed);
        }
    }
}
