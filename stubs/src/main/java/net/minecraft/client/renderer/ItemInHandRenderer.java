// Stand-in for Minecraft 1.20.1's ItemInHandRenderer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer;

/** Draws the items entities hold; draws nothing here. */
public class ItemInHandRenderer {
}
