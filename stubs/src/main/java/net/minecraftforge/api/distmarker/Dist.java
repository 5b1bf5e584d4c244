// Stand-in for Forge 47's Dist (Forge can't be had here): only what the mod calls.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
