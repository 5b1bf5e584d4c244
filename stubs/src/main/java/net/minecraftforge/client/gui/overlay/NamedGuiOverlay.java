// Stand-in for Forge 47's NamedGuiOverlay (Forge can't be had here): only what the mod calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** A HUD overlay by its id. */
public record NamedGuiOverlay(ResourceLocation id) {
}
