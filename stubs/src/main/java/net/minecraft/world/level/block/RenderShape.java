// Stand-in for Minecraft 1.20.1's RenderShape (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
