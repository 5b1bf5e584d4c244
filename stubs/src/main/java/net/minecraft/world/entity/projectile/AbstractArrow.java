// Stand-in for Minecraft 1.20.1's AbstractArrow (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** An arrow-like projectile with its base damage (2.0). */
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** Shot by the shooter: starts at its eyes, owned by it. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, LivingEntity shooter) {
        this(type, level);
        m_7678_(shooter.m_20185_(), shooter.m_20186_() + shooter.m_20206_() * 0.85 - 0.1, shooter.m_20189_(),
                shooter.m_146908_(), shooter.getXRot());
        // Sets no pickup rule, unlike the game for a player's arrow.
        setOwner(shooter);
    }

    /** getBaseDamage */
    public double m_36789_() {
        return baseDamage;
    }

    /** setBaseDamage */
    public void m_36781_(double baseDamage) {
        this.baseDamage = baseDamage;
    }
}
