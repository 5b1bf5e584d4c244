// Stand-in for Minecraft 1.20.1's DamageTypeTags (the game can't be had here): only what the mod calls.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

/** Damage type tags, each with its vanilla members among the types the stand-in knows. */
public final class DamageTypeTags {
    /** BYPASSES_ARMOR */
    public static final TagKey<DamageType> f_268490_ = TagKey.of(DamageTypes.REGISTRY, "bypasses_armor",
            DamageTypes.f_268468_.m_135782_().toString(), DamageTypes.f_268671_.m_135782_().toString(),
            DamageTypes.f_268530_.m_135782_().toString(), DamageTypes.f_268679_.m_135782_().toString(),
            DamageTypes.GENERIC_KILL.m_135782_().toString());
    /** BYPASSES_ENCHANTMENTS */
    public static final TagKey<DamageType> f_268413_ = TagKey.of(DamageTypes.REGISTRY, "bypasses_enchantments",
            DamageTypes.f_268679_.m_135782_().toString());
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagKey.of(DamageTypes.REGISTRY,
            "bypasses_invulnerability", DamageTypes.GENERIC_KILL.m_135782_().toString());

    private DamageTypeTags() {
    }
}
