// Stand-in for Minecraft 1.20.1's Camera (the game can't be had here): only what the mod calls.
package net.minecraft.client;

public class Camera {
}
