// Stand-in for Minecraft 1.20.1's ItemInHandLayer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

public class ItemInHandLayer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> extends RenderLayer<T, M> {
}
