// Stand-in for Minecraft 1.20.1's Unit (the game can't be had here): only what the mod calls.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
