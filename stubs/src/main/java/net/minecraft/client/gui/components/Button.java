// Stand-in for Minecraft 1.20.1's Button (the game can't be had here): only what the mod calls.
package net.minecraft.client.gui.components;

public class Button extends AbstractWidget {
}
