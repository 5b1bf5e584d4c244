// Stand-in for Minecraft 1.20.1's AbstractWidget (the game can't be had here): only what the mod calls.
package net.minecraft.client.gui.components;

public abstract class AbstractWidget {
}
