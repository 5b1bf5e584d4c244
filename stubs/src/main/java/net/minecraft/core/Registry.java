// Stand-in for Minecraft 1.20.1's Registry (the game can't be had here): only what the mod calls.
package net.minecraft.core;

import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/** Entries by id, in registration order. The one implementation is {@link MappedRegistry}. */
public interface Registry<T> extends Iterable<T> {
    /** get: the entry with this id, or null (a defaulted registry answers its default entry). */
    T m_7745_(ResourceLocation id);

    /** getKey: the id of this entry, or null when it isn't registered here. */
    ResourceLocation m_7981_(T value);

    /** holders: every entry's holder, in registration order. */
    Stream<Holder.Reference<T>> m_203611_();
}
