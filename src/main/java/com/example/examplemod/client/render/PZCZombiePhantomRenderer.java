/*
 * Renders phantoms with the mod's body texture and an extra eyes layer, but only for phantoms
 * whose id is in ZombiePhantomSyncPacket.CLIENT_ZOMBIE_PHANTOMS. Other phantoms get the inherited
 * texture, and the extra layer draws nothing for them. The renderer and its nested layer each
 * check the set on their own in every frame, so the body texture and the extra eyes follow the
 * same membership.
 */
package com.example.examplemod.client.render;

import com.example.examplemod.network.ZombiePhantomSyncPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PhantomModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.PhantomRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Phantom;

public class PZCZombiePhantomRenderer extends PhantomRenderer {

    private static final ResourceLocation ZOMBIE_PHANTOM_TEXTURE = new ResourceLocation(
        "pzc", "textures/entity/zombie_phantom/zombie_phantom.png");
    private static final ResourceLocation ZOMBIE_PHANTOM_EYES_TEXTURE = new ResourceLocation(
        "pzc", "textures/entity/zombie_phantom/zombie_phantom_eyes.png");

    public PZCZombiePhantomRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // The extra layer is added after super(ctx), so it sits after whatever layers the
        // inherited constructor set up.
        this.m_115326_(new PZCZombiePhantomEyesLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(Phantom phantom) {
        if (ZombiePhantomSyncPacket.CLIENT_ZOMBIE_PHANTOMS.contains(phantom.m_20148_())) {
            return ZOMBIE_PHANTOM_TEXTURE;
        }
        return super.m_5478_(phantom);
    }

    /**
     * A private nested layer whose constructor takes PZCZombiePhantomRenderer, so it can only be
     * attached to this renderer.
     */
    private static class PZCZombiePhantomEyesLayer extends EyesLayer<Phantom, PhantomModel<Phantom>> {

        PZCZombiePhantomEyesLayer(PZCZombiePhantomRenderer renderer) {
            super(renderer);
        }

        @Override
        public RenderType m_5708_() {
            // Builds the render type from ZOMBIE_PHANTOM_EYES_TEXTURE through RenderType.m_110488_
            // on each call.
            return RenderType.m_110488_(ZOMBIE_PHANTOM_EYES_TEXTURE);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                            Phantom phantom, float limbSwing, float limbSwingAmount,
                            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            // Returning early skips the inherited eyes drawing entirely for phantoms outside the
            // set, so they keep only the renderer's other layers.
            if (!ZombiePhantomSyncPacket.CLIENT_ZOMBIE_PHANTOMS.contains(phantom.m_20148_())) {
                return;
            }
            super.m_6494_(poseStack, bufferSource, packedLight, phantom,
                limbSwing, limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch);
        }
    }
}
