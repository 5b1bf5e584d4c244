// Stand-in for Minecraft 1.20.1's ParticleType (the game can't be had here): only what the mod calls.
package net.minecraft.core.particles;

/** A kind of particle, registered in the particle type registry (ParticleTypes). */
public class ParticleType<T extends ParticleOptions> {
}
