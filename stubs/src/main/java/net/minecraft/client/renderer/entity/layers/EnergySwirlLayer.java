// Stand-in for Minecraft 1.20.1's EnergySwirlLayer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

public abstract class EnergySwirlLayer<T extends net.minecraft.world.entity.Entity, M extends net.minecraft.client.model.EntityModel<T>> extends RenderLayer<T, M> {
}
