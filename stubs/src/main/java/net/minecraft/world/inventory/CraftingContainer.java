// Stand-in for Minecraft 1.20.1's CraftingContainer (the game can't be had here): only what the mod calls.
package net.minecraft.world.inventory;

/** A crafting grid; slots run row by row. */
public interface CraftingContainer extends net.minecraft.world.Container {
}
