// Stand-in for Minecraft 1.20.1's ModelLayerLocation (the game can't be had here): only what the mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** A model layer: the entity model it belongs to and the layer's name. */
public record ModelLayerLocation(ResourceLocation model, String layer) {
}
