// Stand-in for Minecraft 1.20.1's EntityRenderer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity;

public abstract class EntityRenderer<T extends net.minecraft.world.entity.Entity> {
}
