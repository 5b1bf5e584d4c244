package com.example.examplemod.progression;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Attaches one {@link PlayerProgressionData} to a player and saves it with the player.
 */
public final class PlayerProgressionProvider implements ICapabilitySerializable<CompoundTag> {
    /**
     * There is one data object for the provider's whole life; only the optional around it is
     * replaced.
     */
    private final PlayerProgressionData data = new PlayerProgressionData();
    private LazyOptional<PlayerProgressionData> optional = LazyOptional.of(() -> data);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // The optional is handed out only for the progression capability; any other capability
        // gets an empty one.
        return ProgressionCapabilities.PLAYER_PROGRESSION.orEmpty(cap, optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        data.deserializeNBT(tag);
    }

    /**
     * Called when the player's capabilities are invalidated: optionals handed out so far go empty,
     * and a revived player (see ProgressionEvents.onPlayerClone) hands out a fresh one.
     */
    public void invalidate() {
        // Invalidating first empties every optional handed out so far; the new one then wraps the
        // same data.
        optional.invalidate();
        optional = LazyOptional.of(() -> data);
    }
}
