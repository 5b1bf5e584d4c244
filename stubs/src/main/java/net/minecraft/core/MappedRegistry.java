// Stand-in for Minecraft 1.20.1's MappedRegistry (the game can't be had here): only what the mod calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * The one registry class: the game's and Forge's view of the same entries. Each registry key has
 * one registry object for the whole JVM (see {@link #forKey}), created on first use.
 */
public class MappedRegistry<T> implements Registry<T>, IForgeRegistry<T> {
    private static final Map<ResourceKey<?>, MappedRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    private final ResourceKey<Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private ResourceLocation defaultId;

    private MappedRegistry(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    /** The registry for {@code key}, created empty on first ask. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> MappedRegistry<T> forKey(ResourceKey<? extends Registry<T>> key) {
        return (MappedRegistry<T>) REGISTRIES.computeIfAbsent(key,
                k -> new MappedRegistry<>((ResourceKey<Registry<T>>) key));
    }

    /** Every registry created so far, in creation order. */
    public static synchronized List<MappedRegistry<?>> all() {
        return new ArrayList<>(REGISTRIES.values());
    }

    /** Makes {@link #m_7745_} answer the entry {@code id} for ids not registered (as the item registry does with air). */
    public MappedRegistry<T> defaultTo(ResourceLocation id) {
        defaultId = id;
        return this;
    }

    /** Adds an entry; an id or a value may be registered only once. */
    public synchronized Holder.Reference<T> register(ResourceLocation id, T value) {
        // The game's registry throws once frozen; this stub accepts entries at any time.
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in registry " + key.m_135782_());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Value registered twice in " + key.m_135782_() + ": " + id
                    + " and " + byValue.get(value));
        }
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, id);
        return holder;
    }

    @Override
    public synchronized T m_7745_(ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        if (holder == null && defaultId != null) {
            holder = byId.get(defaultId);
        }
        return holder == null ? null : holder.m_203334_();
    }

    @Override
    public synchronized ResourceLocation m_7981_(T value) {
        // The game's defaulted registry answers its default id for a value not registered; this
        // stub gives null even after defaultTo.
        return byValue.get(value);
    }

    @Override
    public synchronized Stream<Holder.Reference<T>> m_203611_() {
        return new ArrayList<>(byId.values()).stream();
    }

    @Override
    public Iterator<T> iterator() {
        return getValues().iterator();
    }

    @Override
    public ResourceKey<Registry<T>> getRegistryKey() {
        return key;
    }

    @Override
    public synchronized Collection<T> getValues() {
        List<T> values = new ArrayList<>(byId.size());
        byId.values().forEach(h -> values.add(h.m_203334_()));
        return values;
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
