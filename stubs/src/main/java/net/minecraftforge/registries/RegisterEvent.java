// Stand-in for Forge 47's RegisterEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;

/** Posted on each mod bus once per registry (blocks, then items, then the rest); DeferredRegisters fill in it. */
public class RegisterEvent extends Event {
    /**
     * This stub only carries the key; Forge's event also offers register methods.
     */
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }
}
