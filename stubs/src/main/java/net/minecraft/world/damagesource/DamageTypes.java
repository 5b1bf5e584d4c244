// Stand-in for Minecraft 1.20.1's DamageTypes (the game can't be had here): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the damage types, under their vanilla ids. */
public class DamageTypes {
    public static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("damage_type"));

    /** IN_FIRE */
    public static final ResourceKey<DamageType> f_268631_ = key("in_fire");
    /** ON_FIRE */
    public static final ResourceKey<DamageType> f_268468_ = key("on_fire");
    /** LAVA */
    public static final ResourceKey<DamageType> f_268546_ = key("lava");
    /** HOT_FLOOR */
    public static final ResourceKey<DamageType> f_268434_ = key("hot_floor");
    /** FALL */
    public static final ResourceKey<DamageType> f_268671_ = key("fall");
    /** THORNS */
    public static final ResourceKey<DamageType> f_268440_ = key("thorns");
    /** INDIRECT_MAGIC */
    public static final ResourceKey<DamageType> f_268530_ = key("indirect_magic");
    /** SONIC_BOOM */
    public static final ResourceKey<DamageType> f_268679_ = key("sonic_boom");
    /** PLAYER_ATTACK */
    public static final ResourceKey<DamageType> f_268464_ = key("player_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");

    private static ResourceKey<DamageType> key(String id) {
        return ResourceKey.create(REGISTRY, new ResourceLocation(id));
    }
}
