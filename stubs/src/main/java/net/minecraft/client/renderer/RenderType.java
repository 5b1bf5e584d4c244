// Stand-in for Minecraft 1.20.1's RenderType (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** How a draw is made: its kind by the game's name for it, and the texture it uses (null for none). */
public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public String name() {
        return name;
    }

    public ResourceLocation texture() {
        return texture;
    }

    /** cutout */
    public static RenderType m_110463_() {
        return new RenderType("cutout", null);
    }

    /** entityCutoutNoCull */
    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    /** entityTranslucentEmissive */
    public static RenderType m_234338_(ResourceLocation texture) {
        return new RenderType("entity_translucent_emissive", texture);
    }

    /** eyes */
    public static RenderType m_110488_(ResourceLocation texture) {
        return new RenderType("eyes", texture);
    }

    /** energySwirl */
    public static RenderType energySwirl(ResourceLocation texture, float u, float v) {
        // u and v are dropped here, so swirls with different offsets compare equal, unlike the
        // game's.
        return new RenderType("energy_swirl", texture);
    }

    /** text */
    public static RenderType m_110497_(ResourceLocation texture) {
        return new RenderType("text", texture);
    }

    /** textBackgroundSeeThrough */
    public static RenderType m_269508_() {
        return new RenderType("text_background_see_through", null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType t && t.name.equals(name) && Objects.equals(t.texture, texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, texture);
    }

    @Override
    public String toString() {
        return name + (texture == null ? "" : "[" + texture + "]");
    }
}
