// Stand-in for Minecraft 1.20.1's BlockEntityRenderers (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderers {
}
