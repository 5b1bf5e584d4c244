// Stand-in for Minecraft 1.20.1's VertexConsumer (the game can't be had here): only what the mod calls.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
