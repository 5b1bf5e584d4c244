// Stand-in for Minecraft 1.20.1's MultiBufferSource (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out a vertex buffer per render type. */
public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /**
     * The buffers a frame draws into. Nothing is drawn: like GuiGraphics it records what it is
     * given, so a test reads what a renderer drew: each buffer asked for, the text, and the
     * models drawn with their pose.
     */
    class BufferSource implements MultiBufferSource {
        public record Text(String text, float x, float y, int color, Matrix4f pose) {}

        public record Model(Object model, RenderType type, Matrix4f pose) {}

        public final List<RenderType> types = new ArrayList<>();
        public final List<Text> texts = new ArrayList<>();
        public final List<Model> models = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            types.add(type);
            // Vertices are dropped and only the asked-for type is kept; the game's buffers store
            // them for drawing.
            return new VertexConsumer() {
                @Override
                public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
                    return this;
                }

                @Override
                public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
                    return this;
                }

                @Override
                public VertexConsumer m_7421_(float u, float v) {
                    return this;
                }

                @Override
                public VertexConsumer m_85969_(int light) {
                    return this;
                }

                @Override
                public void m_5752_() {
                }
            };
        }
    }
}
