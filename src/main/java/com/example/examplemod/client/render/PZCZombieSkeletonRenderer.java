/*
 * Draws skeletons with PZCZombieSkeletonModel and one fixed mod texture. It adds a held-item layer
 * so that the bow and crossbow arm poses set by the model have the item drawn in hand.
 */
package com.example.examplemod.client.render;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Skeleton;

public class PZCZombieSkeletonRenderer extends MobRenderer<Skeleton, PZCZombieSkeletonModel> {

    private static final ResourceLocation TEXTURE =
        new ResourceLocation("pzc", "textures/entity/zombie/zombie_skeleton.png");

    public PZCZombieSkeletonRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PZCZombieSkeletonModel(ctx.m_174023_(ModelLayers.f_171223_)), 0.5F);
        // ItemInHandLayer draws the held items using ctx.m_234598_(). Without it, the model's arms
        // would be posed but no item would be drawn in the hand.
        this.m_115326_(new ItemInHandLayer<>(this, ctx.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(Skeleton entity) {
        return TEXTURE;
    }
}
