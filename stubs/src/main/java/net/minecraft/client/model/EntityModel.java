// Stand-in for Minecraft 1.20.1's EntityModel (the game can't be had here): only what the mod calls.
package net.minecraft.client.model;

public abstract class EntityModel<T extends net.minecraft.world.entity.Entity> {
}
