/*
 * Draws the scarecrow block entity with a single ScarecrowModel and one texture, moving and
 * mirroring the model relative to the block before it is drawn.
 */
package com.example.examplemod.client.render;

import com.example.examplemod.block.ScarecrowBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class ScarecrowRenderer implements BlockEntityRenderer<ScarecrowBlockEntity> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("pzc", "textures/block/scarecrow.png");
    private final ScarecrowModel model;

    public ScarecrowRenderer(BlockEntityRendererProvider.Context context) {
        // The model is built once from layer f_171243_ and reused for every scarecrow drawn by
        // this renderer.
        this.model = new ScarecrowModel(context.m_173582_(ModelLayers.f_171243_));
    }

    @Override
    public void m_6922_(ScarecrowBlockEntity blockEntity, float partialTick, PoseStack pose,
                         MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Paired with m_85849_ at the end, so the translate and scale below apply only to this
        // draw.
        pose.m_85836_();
        pose.m_85837_(0.5, 1.5, 0.5);
        // After the move to the block's horizontal centre 1.5 blocks up, the -1 factors mirror the
        // model on the X and Y axes.
        pose.m_85841_(-1.0f, -1.0f, 1.0f);

        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        // The fixed value 15728880 goes where packedLight would, so the packedLight received is
        // ignored. Tint and alpha are all 1.0.
        this.model.m_7695_(pose, consumer, 15728880, packedOverlay, 1.0f, 1.0f, 1.0f, 1.0f);
        pose.m_85849_();
    }
}
