// Stand-in for Minecraft 1.20.1's BlockEntityRenderDispatcher (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.blockentity;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The renderer of each block entity type, built on reload from BlockEntityRenderers. */
public class BlockEntityRenderDispatcher {
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();

    public void reload() {
        renderers = BlockEntityRenderers.create(new BlockEntityRendererProvider.Context(new EntityModelSet()));
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }

    /** Draws the block entity full bright, with no overlay. */
    public <E extends BlockEntity> void render(E blockEntity, PoseStack pose, MultiBufferSource buffers) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        if (renderer != null) {
            // Partial tick is fixed at 1 here; the game passes the frame's fraction and the
            // level's light.
            renderer.m_6922_(blockEntity, 1.0F, pose, buffers, 0xF000F0, 10 << 16);
        }
    }
}
