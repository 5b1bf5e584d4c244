// Stand-in for Minecraft 1.20.1's EntityRenderer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

/**
 * Draws an entity of one type. Drawing the entity itself is left to subclasses; this draws its
 * name tag: RenderNameTagEvent may change the text, deny the tag or allow it; by default an
 * entity with a custom name shows it.
 */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    private final Font font;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
        this.font = context.getFont();
    }

    /** getTextureLocation */
    public abstract ResourceLocation m_5478_(T entity);

    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.m_7755_(), this, pose, buffers, light, partialTick);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() != Event.Result.DENY
                && (event.getResult() == Event.Result.ALLOW || shouldShowName(entity))) {
            renderNameTag(entity, event.getContent(), pose, buffers, light);
        }
    }

    protected boolean shouldShowName(T entity) {
        return entity.m_8077_();
    }

    /** The name over the entity, facing the camera, within 64 blocks. */
    protected void renderNameTag(T entity, Component name, PoseStack pose, MultiBufferSource buffers, int light) {
        if (entityRenderDispatcher.m_114471_(entity) > 4096.0) return;
        pose.m_85836_();
        pose.m_252880_(0.0F, entity.m_278726_(), 0.0F);
        pose.m_252781_(entityRenderDispatcher.m_253208_());
        pose.m_85841_(-0.025F, -0.025F, 0.025F);
        // Only one normal pass in white is drawn; the game also draws a see-through pass with a
        // dark background behind the name.
        font.m_272077_(name, -font.m_92852_(name) / 2.0F, 0.0F, 0xFFFFFFFF, false, pose.m_85850_().m_252922_(), buffers,
                Font.DisplayMode.NORMAL, 0, light);
        pose.m_85849_();
    }
}
