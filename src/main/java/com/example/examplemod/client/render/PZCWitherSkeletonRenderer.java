/*
 * Draws wither skeletons with the zombie-shaped PZCWitherZombieModel and a single fixed mod
 * texture, with no per-entity check.
 */
package com.example.examplemod.client.render;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.WitherSkeleton;

public class PZCWitherSkeletonRenderer extends MobRenderer<WitherSkeleton, PZCWitherZombieModel> {

    private static final ResourceLocation TEXTURE = new ResourceLocation(
        "pzc", "textures/entity/zombie/wither_zombie.png");

    public PZCWitherSkeletonRenderer(EntityRendererProvider.Context ctx) {
        // The model parts come from ModelLayers.f_171223_, the same layer the zombie creeper and
        // zombie skeleton renderers bake; 0.5 is the shadow radius.
        super(ctx, new PZCWitherZombieModel(ctx.m_174023_(ModelLayers.f_171223_)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(WitherSkeleton entity) {
        return TEXTURE;
    }
}
