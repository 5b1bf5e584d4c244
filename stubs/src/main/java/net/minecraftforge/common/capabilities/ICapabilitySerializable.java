// Stand-in for Forge 47's ICapabilitySerializable (Forge can't be had here): only what the mod calls.
package net.minecraftforge.common.capabilities;

/** A provider whose data is saved with its holder (see CapabilityProvider.serializeCaps). */
public interface ICapabilitySerializable<T extends net.minecraft.nbt.Tag> extends ICapabilityProvider {
    T serializeNBT();

    void deserializeNBT(T nbt);
}
