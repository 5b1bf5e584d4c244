// Stand-in for Forge 47's VanillaGuiOverlay (Forge can't be had here): only what the mod calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** The game's HUD overlays the stand-in draws, in drawing order. */
public enum VanillaGuiOverlay {
    /**
     * Forge lists far more overlays than these two.
     */
    HOTBAR("hotbar"),
    PLAYER_HEALTH("player_health");

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) {
        this.type = new NamedGuiOverlay(new ResourceLocation("minecraft", id));
    }

    public ResourceLocation id() {
        return type.id();
    }

    public NamedGuiOverlay type() {
        return type;
    }
}
