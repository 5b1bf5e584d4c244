// Stand-in for Minecraft 1.20.1's CraftingBookCategory (the game can't be had here): only what the mod calls.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    /**
     * The game also has BUILDING, REDSTONE and EQUIPMENT.
     */
    MISC
}
