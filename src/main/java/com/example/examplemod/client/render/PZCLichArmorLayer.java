/*
 * Draws the energy-swirl armor overlay on withers, using the mod's lich armor texture for withers
 * whose id is in LichSyncPacket.CLIENT_LICHES and the vanilla wither armor texture for all others.
 * The texture hook m_7029_ takes no entity argument. To work around that, m_6494_ records the
 * wither being drawn in a field for the length of the inherited render call and clears it
 * afterward, and m_7029_ reads that field.
 */
package com.example.examplemod.client.render;

import com.example.examplemod.network.LichSyncPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.WitherBossModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EnergySwirlLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.wither.WitherBoss;

public class PZCLichArmorLayer extends EnergySwirlLayer<WitherBoss, WitherBossModel<WitherBoss>> {

    private static final ResourceLocation VANILLA_ARMOR = new ResourceLocation(
        "textures/entity/wither/wither_armor.png");
    private static final ResourceLocation LICH_ARMOR = new ResourceLocation(
        "pzc", "textures/entity/zombie_wither/zombie_wither_armor.png");

    /**
     * Holds the wither being rendered. It is non-null only while m_6494_ is inside its super call
     * and null at all other times.
     */
    private WitherBoss current;

    public PZCLichArmorLayer(RenderLayerParent<WitherBoss, WitherBossModel<WitherBoss>> parent) {
        super(parent);
    }

    @Override
    protected EntityModel<WitherBoss> m_7193_() {
        // Reuses the model from m_117386_ for the overlay instead of building a separate model.
        return m_117386_();
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffer, int packedLight,
                        WitherBoss wither, float limbSwing, float limbSwingAmount,
                        float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        this.current = wither;
        try {
            super.m_6494_(pose, buffer, packedLight, wither, limbSwing, limbSwingAmount,
                          partialTicks, ageInTicks, netHeadYaw, headPitch);
        } finally {
            // Cleared in finally, so even if rendering throws, a later texture lookup cannot pick
            // up a stale wither and its lich status.
            this.current = null;
        }
    }

    @Override
    protected float m_7631_(float pt) {
        // Scales the value it receives by 0.02; for example, 50.0 becomes 1.0. The inherited swirl
        // layer works with this scaled value.
        return pt * 0.02F;
    }

    @Override
    protected ResourceLocation m_7029_() {
        // With no wither recorded, as when this is called outside m_6494_, the vanilla armor
        // texture is returned.
        if (this.current != null && LichSyncPacket.CLIENT_LICHES.contains(this.current.m_20148_())) {
            return LICH_ARMOR;
        }
        return VANILLA_ARMOR;
    }
}
