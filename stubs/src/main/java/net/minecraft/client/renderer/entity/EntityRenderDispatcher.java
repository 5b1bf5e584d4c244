// Stand-in for Minecraft 1.20.1's EntityRenderDispatcher (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.joml.Quaternionf;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.fml.ModLoader;

/**
 * The renderer of each entity type: built on reload from the providers registered through
 * EntityRenderersEvent.RegisterRenderers. Draws an entity where it stands relative to the camera.
 */
public class EntityRenderDispatcher {
    private final Minecraft minecraft;
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();

    public EntityRenderDispatcher(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
    }

    /** Asks the mods for their renderers, then builds one per type. */
    public void reload() {
        providers.clear();
        ModLoader.postEvent(new EntityRenderersEvent.RegisterRenderers(this));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, new EntityModelSet(),
                new ItemInHandRenderer(), minecraft.f_91062_);
        renderers.clear();
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() {
        return renderers;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /** distanceToSqr: from the camera */
    public double m_114471_(Entity entity) {
        return minecraft.f_91063_.m_109153_().m_90583_().m_82557_(entity.m_20182_());
    }

    /** cameraOrientation: turned as the camera looks */
    public Quaternionf m_253208_() {
        // Taken from the player, or zero with no player; the game uses the camera's own rotation.
        float yaw = minecraft.f_91074_ == null ? 0.0F : minecraft.f_91074_.m_146908_();
        float pitch = minecraft.f_91074_ == null ? 0.0F : minecraft.f_91074_.getXRot();
        return new Quaternionf().rotationYXZ((float) Math.toRadians(-yaw), (float) Math.toRadians(pitch), 0.0F);
    }

    /** Draws the entity at its place relative to the camera, full bright. */
    public <T extends Entity> void render(T entity, PoseStack pose, MultiBufferSource buffers) {
        EntityRenderer<? super T> renderer = getRenderer(entity);
        if (renderer == null) return;
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        pose.m_85836_();
        pose.m_85837_(entity.m_20185_() - camera.f_82479_, entity.m_20186_() - camera.f_82480_,
                entity.m_20189_() - camera.f_82481_);
        // Partial tick and light are fixed here; the game interpolates, reads light and also draws
        // shadow and fire.
        renderer.render(entity, entity.m_146908_(), 1.0F, pose, buffers, 0xF000F0);
        pose.m_85849_();
    }
}
