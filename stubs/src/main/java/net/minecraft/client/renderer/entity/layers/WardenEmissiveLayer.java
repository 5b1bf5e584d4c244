// Stand-in for Minecraft 1.20.1's WardenEmissiveLayer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.warden.Warden;

/** One glowing texture of the warden over the parts its selector picks, faded by its alpha function. */
public class WardenEmissiveLayer<T extends Warden, M extends net.minecraft.client.model.WardenModel<T>> extends RenderLayer<T, M> {
    private final ResourceLocation texture;
    private final AlphaFunction<T> alphaFunction;
    private final DrawSelector<T, M> drawSelector;

    public WardenEmissiveLayer(RenderLayerParent<T, M> renderer, ResourceLocation texture, AlphaFunction<T> alphaFunction,
            DrawSelector<T, M> drawSelector) {
        super(renderer);
        this.texture = texture;
        this.alphaFunction = alphaFunction;
        this.drawSelector = drawSelector;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int packedLight, T entity, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (entity.m_20145_()) return;
        M model = m_117386_();
        List<ModelPart> drawn = drawSelector.m_234923_(model);
        model.m_142109_().m_171331_().forEach(part -> part.f_233556_ = !drawn.contains(part));
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_234338_(texture)), packedLight,
                LivingEntityRenderer.m_115338_(entity, 0.0F), 1.0F, 1.0F, 1.0F,
                alphaFunction.m_234919_(entity, partialTick, ageInTicks));
        model.m_142109_().m_171331_().forEach(part -> part.f_233556_ = false);
    }

    public interface DrawSelector<T extends Warden, M extends net.minecraft.client.model.EntityModel<T>> {
        List<ModelPart> m_234923_(M model);
    }

    public interface AlphaFunction<T extends Warden> {
        float m_234919_(T entity, float partialTick, float ageInTicks);
    }
}
