// Stand-in for Forge 47's IContainerFactory (Forge can't be had here): only what the mod calls.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> {
    /**
     * Forge's IContainerFactory also extends MenuType.MenuSupplier; this one does not.
     */
    T create(int windowId, Inventory playerInventory, FriendlyByteBuf extraData);
}
