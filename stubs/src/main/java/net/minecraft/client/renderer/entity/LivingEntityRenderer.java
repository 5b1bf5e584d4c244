// Stand-in for Minecraft 1.20.1's LivingEntityRenderer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity;

public abstract class LivingEntityRenderer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T,  M> {
}
