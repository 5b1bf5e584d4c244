// Stand-in for Forge 47's IForgeRegistry (Forge can't be had here): only what the mod calls.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** Forge's view of a registry; implemented by net.minecraft.core.MappedRegistry. */
public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    /** Every entry, in registration order. */
    Collection<V> getValues();
}
