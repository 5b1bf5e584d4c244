// Stand-in for Minecraft 1.20.1's TagKey (the game can't be had here): only what the mod calls.
package net.minecraft.tags;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A tag within a registry, with the ids of its vanilla members. */
public final class TagKey<T> {
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private final Set<ResourceLocation> members;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location, Set<ResourceLocation> members) {
        this.registry = registry;
        this.location = location;
        this.members = members;
    }

    /** A tag named in the registry, with its members' ids. */
    public static <T> TagKey<T> of(ResourceKey<? extends Registry<T>> registry, String name, String... members) {
        return new TagKey<>(registry, new ResourceLocation(name),
                Stream.of(members).map(ResourceLocation::new).collect(Collectors.toSet()));
    }

    /**
     * The game's TagKey holds no members; it looks membership up in the tags bound to the
     * registry.
     */
    public boolean contains(ResourceLocation id) {
        return members.contains(id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagKey<?> t && t.registry == registry && t.location.equals(location);
    }

    @Override
    public int hashCode() {
        return registry.hashCode() * 31 + location.hashCode();
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.m_135782_() + " / " + location + "]";
    }
}
