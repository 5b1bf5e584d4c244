// Stand-in for Minecraft 1.20.1's EnergySwirlLayer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.PowerableMob;

/** A scrolling energy swirl over a powered mob (a charged creeper, a wither at half health). */
public abstract class EnergySwirlLayer<T extends net.minecraft.world.entity.Entity, M extends net.minecraft.client.model.EntityModel<T>> extends RenderLayer<T, M> {
    public EnergySwirlLayer(RenderLayerParent<T, M> renderer) {
        super(renderer);
    }

    /** xOffset: how far the texture has scrolled */
    protected abstract float m_7631_(float ageInTicks);

    /** getTextureLocation */
    protected abstract ResourceLocation m_7029_();

    /** model */
    protected abstract EntityModel<T> m_7193_();

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int packedLight, T entity, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (entity instanceof PowerableMob mob && mob.isPowered()) {
            float offset = m_7631_(ageInTicks) % 1.0F;
            RenderType type = RenderType.energySwirl(m_7029_(), offset, ageInTicks * 0.01F % 1.0F);
            // The swirl model is drawn unposed; the game first animates it from the entity.
            m_7193_().m_7695_(pose, buffers.m_6299_(type), packedLight, 10 << 16, 0.5F, 0.5F, 0.5F, 1.0F);
        }
    }
}
