// Stand-in for Minecraft 1.20.1's ItemTags (the game can't be had here): only what the mod calls.
package net.minecraft.tags;

public class ItemTags {
}
