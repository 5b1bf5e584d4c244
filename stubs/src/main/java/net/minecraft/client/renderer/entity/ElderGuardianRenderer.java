// Stand-in for Minecraft 1.20.1's ElderGuardianRenderer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Guardian;

/** The elder guardian: the guardian drawn 2.35 times as big with its own texture. */
public class ElderGuardianRenderer extends GuardianRenderer {
    private static final ResourceLocation GUARDIAN_ELDER_LOCATION = new ResourceLocation("textures/entity/guardian_elder.png");

    public ElderGuardianRenderer(EntityRendererProvider.Context context) {
        super(context, 1.2F, ModelLayers.ELDER_GUARDIAN);
    }

    @Override
    protected void m_7546_(Guardian guardian, PoseStack pose, float partialTick) {
        pose.m_85841_(2.35F, 2.35F, 2.35F);
    }

    @Override
    public ResourceLocation m_5478_(Guardian guardian) {
        return GUARDIAN_ELDER_LOCATION;
    }
}
