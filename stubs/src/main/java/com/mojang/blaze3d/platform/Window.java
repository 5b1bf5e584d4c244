// Stand-in for Minecraft 1.20.1's Window (the game can't be had here): only what the mod calls.
package com.mojang.blaze3d.platform;

/** The game window, 854 x 480 at GUI scale 2. */
public class Window {
    /**
     * Fixed here; the real window derives both from its framebuffer size and GUI scale.
     */
    private final int guiScaledWidth = 427;
    private final int guiScaledHeight = 240;

    /** getGuiScaledWidth */
    public int m_85445_() {
        return guiScaledWidth;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return guiScaledHeight;
    }
}
