// Stand-in for Forge 47's CapabilityManager (Forge can't be had here): only what the mod calls.
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One Capability object per type name, created on first ask, registered by RegisterCapabilitiesEvent. */
public class CapabilityManager {
    private static final Map<String, Capability<?>> BY_TYPE = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> type) {
        return (Capability<T>) byType(type.getType());
    }

    static Capability<?> byType(String typeName) {
        return BY_TYPE.computeIfAbsent(typeName, name -> new Capability<>());
    }
}
