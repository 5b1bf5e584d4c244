// Stand-in for Minecraft 1.20.1's AreaEffectCloud (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.Level;

/** A lingering cloud (of a potion or dragon's breath), with the entity that made it. */
public class AreaEffectCloud extends Entity {
    private LivingEntity owner;
    private ParticleOptions particle = ParticleTypes.ENTITY_EFFECT;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
    }

    /** getParticle */
    public ParticleOptions m_19745_() {
        return particle;
    }

    /** setParticle */
    public void m_19724_(ParticleOptions particle) {
        this.particle = particle;
    }

    /** getOwner */
    public LivingEntity m_19749_() {
        // The game re-finds the owner by its saved UUID.
        return owner;
    }

    /** setOwner */
    public void m_19718_(LivingEntity owner) {
        this.owner = owner;
    }
}
