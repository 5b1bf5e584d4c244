// Stand-in for Forge 47's BonemealEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Posted when bone meal is used on a block; cancelling stops it. */
public class BonemealEvent extends PlayerEvent {
    private final ItemStack stack;

    public BonemealEvent(Player player, ItemStack stack) {
        super(player);
        this.stack = stack;
    }

    public ItemStack getStack() {
        return stack;
    }
}
