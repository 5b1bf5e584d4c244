package com.example.examplemod.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;

/**
 * The scarecrow's body: the parts of the layer it is baked from (the snow golem's head, arms and
 * two body pieces), drawn together in the renderer's pose.
 */
public class ScarecrowModel extends Model {
    private final ModelPart root;

    /**
     * The root comes from the baked layer; every part drawn hangs under it, so leaving a part off
     * the layer leaves it off the scarecrow.
     */
    public ScarecrowModel(ModelPart root) {
        super(RenderType::m_110458_);
        this.root = root;
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        // Drawing the root draws every part under it in one pass.
        root.m_104306_(pose, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
