/*
 * Renders withers at double size with the wither boss model plus PZCLichArmorLayer, and shrinks
 * them while the value from m_31502_ is positive. The texture comes from two checks. The first is
 * whether the wither's id is in LichSyncPacket.CLIENT_LICHES, which selects the lich or the
 * vanilla texture set. The second is whether that m_31502_ value puts the wither in its
 * invulnerable look, which flickers once the value falls to 80 or below.
 */
package com.example.examplemod.client.render;

import com.example.examplemod.network.LichSyncPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.WitherBossModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.wither.WitherBoss;

public class PZCLichRenderer extends MobRenderer<WitherBoss, WitherBossModel<WitherBoss>> {

    private static final ResourceLocation VANILLA_IDLE = new ResourceLocation(
        "textures/entity/wither/wither.png");
    private static final ResourceLocation VANILLA_INVULNERABLE = new ResourceLocation(
        "textures/entity/wither/wither_invulnerable.png");
    private static final ResourceLocation LICH_IDLE = new ResourceLocation(
        "pzc", "textures/entity/zombie_wither/zombie_wither.png");
    private static final ResourceLocation LICH_INVULNERABLE = new ResourceLocation(
        "pzc", "textures/entity/zombie_wither/zombie_wither_invulnerable.png");

    public PZCLichRenderer(EntityRendererProvider.Context ctx) {
        // The model is baked from ModelLayers.f_171214_, and 1.0 is the shadow radius passed to
        // MobRenderer.
        super(ctx, new WitherBossModel<>(ctx.m_174023_(ModelLayers.f_171214_)), 1.0F);
        // The armor layer chooses its own lich or vanilla overlay texture for each wither,
        // independent of the body texture chosen below.
        this.m_115326_(new PZCLichArmorLayer(this));
    }

    @Override
    protected void m_7546_(WitherBoss wither, PoseStack pose, float partialTick) {
        float scale = 2.0F;
        int invul = wither.m_31502_();
        if (invul > 0) {
            // The scale starts at 2.0 and drops by up to 0.5, in proportion to the value over 220.
            // For example, invul 220 with partialTick 0 gives 1.5, and invul 110 with partialTick
            // 0.5 gives about 1.751. At 0 the full 2.0 applies.
            scale -= ((float) invul - partialTick) / 220.0F * 0.5F;
        }
        pose.m_85841_(scale, scale, scale);
    }

    @Override
    public ResourceLocation m_5478_(WitherBoss wither) {
        boolean lich = LichSyncPacket.CLIENT_LICHES.contains(wither.m_20148_());
        int invul = wither.m_31502_();
        // Above 80 the invulnerable texture is always used. At 80 or below it alternates every
        // five steps: 40 gives 40/5 = 8, which is even, so the invulnerable texture; 35 gives 7,
        // which is odd, so the idle texture.
        boolean isInvulnerable = invul > 0
            && (invul > 80 || invul / 5 % 2 != 1);
        if (isInvulnerable) {
            return lich ? LICH_INVULNERABLE : VANILLA_INVULNERABLE;
        }
        return lich ? LICH_IDLE : VANILLA_IDLE;
    }
}
