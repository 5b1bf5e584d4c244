// Stand-in for Minecraft 1.20.1's AttachFace (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum AttachFace {
    FLOOR, WALL, CEILING
}
