// Stand-in for Minecraft 1.20.1's TransientCraftingContainer (the game can't be had here): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

/** A width x height crafting grid (a crafting table's is 3 x 3); slot = row * width + column. */
public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
    public TransientCraftingContainer(int width, int height) {
        super(width * height);
    }
}
