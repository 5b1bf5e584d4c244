/*
 * Draws one extra pass of a warden model over the base render, using the pzc texture when the
 * entity's m_20148_ value is in ZombieWardenSyncPacket.CLIENT_ZOMBIE_WARDENS and the vanilla
 * texture otherwise. Each instance holds an alpha function and a draw selector. On each call the
 * selector decides which model parts end the setup with their f_233556_ flag cleared, and the
 * alpha function sets the transparency of the pass. The parts' f_233556_ flags belong to the
 * shared model, so they are changed only around this one draw and cleared afterward.
 */
package com.example.examplemod.client.render;

import com.example.examplemod.network.ZombieWardenSyncPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.model.WardenModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.layers.WardenEmissiveLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.warden.Warden;

/**
 * Replicates {@link net.minecraft.client.renderer.entity.layers.WardenEmissiveLayer} logic but with custom textures.
 */
public class PZCZombieWardenLayer<T extends Warden, M extends WardenModel<T>> extends RenderLayer<T, M> {
    private final ResourceLocation vanillaTexture;
    private final ResourceLocation pzcTexture;
    /**
     * Computes the alpha argument of the draw from the entity, the partial tick and the age in
     * ticks.
     */
    private final WardenEmissiveLayer.AlphaFunction<T> alphaFunction;
    /**
     * Returns the parts that keep f_233556_ cleared during the draw.
     */
    private final WardenEmissiveLayer.DrawSelector<T, M> drawSelector;

    public PZCZombieWardenLayer(RenderLayerParent<T, M> parent, ResourceLocation vanillaTexture, ResourceLocation pzcTexture, WardenEmissiveLayer.AlphaFunction<T> alphaFunction, WardenEmissiveLayer.DrawSelector<T, M> drawSelector) {
        super(parent);
        this.vanillaTexture = vanillaTexture;
        this.pzcTexture = pzcTexture;
        this.alphaFunction = alphaFunction;
        this.drawSelector = drawSelector;
    }

    @Override
    public void m_6494_(PoseStack matrixStack, MultiBufferSource pBuffer, int pPackedLight, T entity, float pLimbSwing, float pLimbSwingAmount, float pPartialTicks, float pAgeInTicks, float pNetHeadYaw, float pHeadPitch) {
        // Returns before any part flags are touched when m_20145_ is true, so nothing is drawn and
        // nothing needs resetting.
        if (entity.m_20145_()) {
            return;
        }
        boolean zombie = ZombieWardenSyncPacket.CLIENT_ZOMBIE_WARDENS.contains(entity.m_20148_());
        // A set miss falls back to vanillaTexture, so a warden not yet in the set shows the
        // vanilla look.
        ResourceLocation texture = zombie ? pzcTexture : vanillaTexture;
        M model = this.m_117386_();
        List<ModelPart> parts = model.m_142109_().m_171331_().collect(Collectors.toList());
        // The flag is set on every part first and then cleared on only the selected ones, so
        // during the draw it is true exactly on the unselected parts.
        parts.forEach(part -> part.f_233556_ = true);

        List<ModelPart> drawnParts = this.drawSelector.m_234923_(model);
        drawnParts.forEach(part -> part.f_233556_ = false);


        // The three colour multipliers stay at 1.0, so only alpha varies between layers.
        model.m_7695_(
                matrixStack,
                pBuffer.m_6299_(RenderType.m_234338_(texture)),
                pPackedLight,
                LivingEntityRenderer.m_115338_(entity, 0.0F),
                1.0F,
                1.0F,
                1.0F,
                this.alphaFunction.m_234919_(entity, pPartialTicks, pAgeInTicks)
        );

        // Clears the flag on every part so later draws of the shared model do not inherit this
        // layer's selection.
        parts.forEach(part -> part.f_233556_ = false);
    }
}
