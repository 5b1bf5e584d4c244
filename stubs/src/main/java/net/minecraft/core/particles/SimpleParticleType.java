// Stand-in for Minecraft 1.20.1's SimpleParticleType (the game can't be had here): only what the mod calls.
package net.minecraft.core.particles;

/** A particle type with no options of its own: the type is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }
}
