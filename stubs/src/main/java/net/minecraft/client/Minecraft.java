// Stand-in for Minecraft 1.20.1's Minecraft (the game can't be had here): only what the mod calls.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

/** The client: one per JVM, made on first use. It keeps the open screen; nothing is drawn. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The local player (null until one is set). */
    public LocalPlayer f_91074_;
    /** The open screen, or null. */
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    private final SoundManager soundManager = new SoundManager();
    /** The window's size in GUI pixels: 854 x 480 at GUI scale 2. */
    public int guiWidth = 427;
    public int guiHeight = 240;

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setScreen: opens the screen (its init gets the window's GUI size), or closes the open one with null. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, guiWidth, guiHeight);
        }
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }
}
