// Stand-in for Minecraft 1.20.1's DamageTypeTags (the game can't be had here): only what the mod calls.
package net.minecraft.tags;

import java.util.Map;
import java.util.HashMap;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

/** Damage type tags, each with its vanilla members among the types the stand-in knows. */
public final class DamageTypeTags {
    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> MEMBERS = new HashMap<>();

    /** BYPASSES_ARMOR */
    public static final TagKey<DamageType> f_268490_ = tag("bypasses_armor", Set.of(DamageTypes.f_268468_,
            DamageTypes.f_268671_, DamageTypes.f_268530_, DamageTypes.f_268679_,
            DamageTypes.GENERIC_KILL));
    /** BYPASSES_ENCHANTMENTS */
    public static final TagKey<DamageType> f_268413_ = tag("bypasses_enchantments", Set.of(DamageTypes.f_268679_));
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = tag("bypasses_invulnerability",
            Set.of(DamageTypes.GENERIC_KILL));

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> tag(String name, Set<ResourceKey<DamageType>> members) {
        TagKey<DamageType> key = TagKey.create(DamageTypes.REGISTRY, new ResourceLocation(name));
        MEMBERS.put(key, members);
        return key;
    }

    public static boolean contains(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        return MEMBERS.getOrDefault(tag, Set.of()).contains(type);
    }
}
