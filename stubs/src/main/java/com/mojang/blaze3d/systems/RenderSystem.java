// Stand-in for Minecraft 1.20.1's RenderSystem (the game can't be had here): only what the mod calls.
package com.mojang.blaze3d.systems;

/** Render state switches; nothing is rendered here, so they do nothing. */
public class RenderSystem {
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }
}
