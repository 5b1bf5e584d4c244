// Stand-in for Forge 47's CapabilityProvider (Forge can't be had here): only what the mod calls.
package net.minecraftforge.common.capabilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/**
 * Something capabilities attach to (Entity extends it). {@link #gatherCapabilities()} asks the
 * game bus for them once; they are kept by id and asked in that order.
 */
public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Class<B> baseClass;
    private final Map<ResourceLocation, ICapabilityProvider> providers = new LinkedHashMap<>();
    private final List<Runnable> invalidationListeners = new ArrayList<>();
    private boolean valid = true;

    protected CapabilityProvider(Class<B> baseClass) {
        this.baseClass = baseClass;
    }

    /** Posts {@code AttachCapabilitiesEvent<baseClass>} for this object and keeps what was attached. */
    @SuppressWarnings("unchecked")
    protected final void gatherCapabilities() {
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass, (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        providers.putAll(event.getCapabilities());
        invalidationListeners.addAll(event.getListeners());
    }

    /** The first attached provider's non-empty answer; empty when invalidated or the capability isn't registered. */
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // Forge checks only validity; the registration check is this stub's own.
        if (!valid || !cap.isRegistered()) {
            return LazyOptional.empty();
        }
        for (ICapabilityProvider provider : providers.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) {
                return found;
            }
        }
        return LazyOptional.empty();
    }

    /** Marks the capabilities gone (e.g. on removal) and runs the listeners the attach event collected. */
    public void invalidateCaps() {
        valid = false;
        invalidationListeners.forEach(Runnable::run);
    }

    /** Answers again after invalidateCaps (what a provider's own listener invalidated stays so). */
    public void reviveCaps() {
        valid = true;
    }

    /** Each serializable provider's NBT under its id. */
    protected final CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        providers.forEach((id, provider) -> {
            if (provider instanceof ICapabilitySerializable<?> serializable) {
                tag.m_128365_(id.toString(), serializable.serializeNBT());
            }
        });
        return tag;
    }

    /** Hands each serializable provider the NBT saved under its id, when there is some. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected final void deserializeCaps(CompoundTag tag) {
        providers.forEach((id, provider) -> {
            Tag saved = tag.get(id.toString());
            if (saved != null && provider instanceof ICapabilitySerializable serializable) {
                serializable.deserializeNBT(saved);
            }
        });
    }
}
