// Stand-in for Forge 47's VanillaGuiOverlay (Forge can't be had here): only what the mod calls.
package net.minecraftforge.client.gui.overlay;

public enum VanillaGuiOverlay {
    ;
}
