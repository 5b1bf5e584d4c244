// Stand-in for Forge 47's RegisterCapabilitiesEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.common.capabilities;

/** Posted on each mod bus after the registries; registering a type makes its Capability answer. */
public class RegisterCapabilitiesEvent extends net.minecraftforge.eventbus.api.Event {
    public <T> void register(Class<T> type) {
        CapabilityManager.byType(type.getName()).markRegistered();
    }
}
