// Stand-in for Minecraft 1.20.1's ElderGuardianRenderer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity;

public class ElderGuardianRenderer extends GuardianRenderer {
}
