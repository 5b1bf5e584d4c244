// Stand-in for Minecraft 1.20.1's VertexConsumer (the game can't be had here): only what the mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Takes vertices one attribute at a time; each call returns the consumer for the next. */
public interface VertexConsumer {
    /** vertex: a position put through the pose */
    VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z);

    /** color */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** uv */
    VertexConsumer m_7421_(float u, float v);

    /** uv2: the packed light */
    VertexConsumer m_85969_(int light);

    /** endVertex */
    void m_5752_();
}
