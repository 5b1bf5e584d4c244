// Stand-in for Minecraft 1.20.1's RegistryAccess (the game can't be had here): only what the mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** Access to the registries by key; every registry here is the one MappedRegistry.forKey holds. */
public interface RegistryAccess {
    RegistryAccess BUILTIN = new RegistryAccess() {
    };

    /** registryOrThrow */
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        @SuppressWarnings("unchecked")
        ResourceKey<? extends Registry<E>> typed = (ResourceKey<? extends Registry<E>>) key;
        // Creates a missing registry; the game's throws.
        return MappedRegistry.forKey(typed);
    }
}
