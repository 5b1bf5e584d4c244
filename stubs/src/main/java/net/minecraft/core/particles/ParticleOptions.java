// Stand-in for Minecraft 1.20.1's ParticleOptions (the game can't be had here): only what the mod calls.
package net.minecraft.core.particles;

/** What a particle is: its type and, for some types, more (a dust colour). */
public interface ParticleOptions {
    /** getType */
    ParticleType<?> m_6012_();
}
