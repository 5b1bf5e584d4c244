// Stand-in for Minecraft 1.20.1's ParticleTypes (the game can't be had here): only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The vanilla particle types the mod names (worked out from its use), registered under their vanilla ids. */
public class ParticleTypes {
    private static final MappedRegistry<ParticleType<?>> REGISTRY =
            MappedRegistry.forKey(ResourceKey.createRegistryKey(new ResourceLocation("particle_type")));

    /** HAPPY_VILLAGER: a group leader's sparkle */
    public static final SimpleParticleType f_123748_ = register("happy_villager", new SimpleParticleType());
    /** HEART: a respite heal */
    public static final SimpleParticleType f_123750_ = register("heart", new SimpleParticleType());
    /** PORTAL: around an ender zombie */
    public static final SimpleParticleType f_123760_ = register("portal", new SimpleParticleType());
    /** CLOUD: dash, double jump, shout, stun */
    public static final SimpleParticleType f_123796_ = register("cloud", new SimpleParticleType());
    /** CRIT: a finisher, a protected block resisting */
    public static final SimpleParticleType f_123797_ = register("crit", new SimpleParticleType());
    /** DRAGON_BREATH */
    public static final SimpleParticleType f_123799_ = register("dragon_breath", new SimpleParticleType());
    /** ENTITY_EFFECT: a potion cloud's own (the stand-in's name: the mod never names it) */
    public static final SimpleParticleType ENTITY_EFFECT = register("entity_effect", new SimpleParticleType());
    /** ELECTRIC_SPARK: a creeper about to blow, the vein miner's hand */
    public static final SimpleParticleType f_175830_ = register("electric_spark", new SimpleParticleType());
    /** The type of DustParticleOptions. */
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>());

    private static <T extends ParticleType<?>> T register(String id, T type) {
        REGISTRY.register(new ResourceLocation(id), type);
        return type;
    }
}
