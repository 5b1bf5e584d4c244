// Stand-in for Minecraft 1.20.1's ModelLayers (the game can't be had here): only what the mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** The game's model layers the renderers here bake. */
public class ModelLayers {
    /** ZOMBIE */
    public static final ModelLayerLocation f_171223_ = main("zombie");
    /** WITHER */
    public static final ModelLayerLocation f_171214_ = main("wither");
    /** SNOW_GOLEM */
    public static final ModelLayerLocation f_171243_ = main("snow_golem");
    public static final ModelLayerLocation PHANTOM = main("phantom");
    public static final ModelLayerLocation WARDEN = main("warden");
    public static final ModelLayerLocation ELDER_GUARDIAN = main("elder_guardian");

    private static ModelLayerLocation main(String model) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", model), "main");
    }
}
