// Stand-in for Minecraft 1.20.1's Rarity (the game can't be had here): only what the mod calls.
package net.minecraft.world.item;

public enum Rarity {
    /**
     * The game also has UNCOMMON and EPIC, so RARE's ordinal is 1 here but 2 in the game.
     */
    COMMON, RARE
}
