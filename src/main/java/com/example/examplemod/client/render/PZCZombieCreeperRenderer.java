/*
 * Draws creepers with the zombie-shaped PZCZombieCreeperModel and one fixed mod texture, with no
 * per-entity check.
 */
package com.example.examplemod.client.render;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Creeper;

public class PZCZombieCreeperRenderer extends MobRenderer<Creeper, PZCZombieCreeperModel> {

    private static final ResourceLocation TEXTURE = new ResourceLocation(
        "pzc", "textures/entity/zombie/zombie_creeper.png");

    public PZCZombieCreeperRenderer(EntityRendererProvider.Context ctx) {
        // Bakes its parts from ModelLayers.f_171223_, the same layer the other zombie-shaped
        // renderers use; 0.5 is the shadow radius.
        super(ctx, new PZCZombieCreeperModel(ctx.m_174023_(ModelLayers.f_171223_)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(Creeper entity) {
        return TEXTURE;
    }
}
