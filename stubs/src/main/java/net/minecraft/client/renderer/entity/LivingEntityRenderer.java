// Stand-in for Minecraft 1.20.1's LivingEntityRenderer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Draws a living entity: RenderLivingEvent.Pre (cancel: nothing is drawn), then, in its own pose,
 * the renderer's scale, the model posed from the entity and drawn with the entity's texture (not
 * when invisible), each layer, and last the name tag.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    /** model */
    protected M f_115290_;
    /** layers */
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
    }

    /** addLayer */
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    /** scale: none by default */
    protected void m_7546_(T entity, PoseStack pose, float partialTick) {
    }

    /** getOverlayCoords: the packed overlay, red while the entity is dying */
    public static int m_115338_(LivingEntity entity, float whiteOverlayProgress) {
        return (int) (whiteOverlayProgress * 15.0F) | (entity.m_21224_() ? 3 : 10) << 16;
    }

    @Override
    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, pose, buffers, light))) {
            return;
        }
        pose.m_85836_();
        m_7546_(entity, pose, partialTick);
        float age = entity.f_19797_ + partialTick;
        // Limb swing and head yaw are fixed at zero here, where the game works them out from the
        // entity's movement and body turn.
        f_115290_.m_6973_(entity, 0.0F, 0.0F, age, 0.0F, entity.getXRot());
        if (!entity.m_20145_()) {
            RenderType type = RenderType.m_110458_(m_5478_(entity));
            if (buffers instanceof MultiBufferSource.BufferSource recorder) {
                recorder.models.add(new MultiBufferSource.BufferSource.Model(f_115290_, type,
                        new Matrix4f(pose.m_85850_().m_252922_())));
            }
            f_115290_.m_7695_(pose, buffers.m_6299_(type), light, m_115338_(entity, 0.0F), 1.0F, 1.0F, 1.0F, 1.0F);
        }
        for (RenderLayer<T, M> layer : f_115291_) {
            layer.m_6494_(pose, buffers, light, entity, 0.0F, 0.0F, partialTick, age, 0.0F, entity.getXRot());
        }
        pose.m_85849_();
        // No RenderLivingEvent.Post is posted afterwards, unlike Forge.
        super.render(entity, yaw, partialTick, pose, buffers, light);
    }
}
