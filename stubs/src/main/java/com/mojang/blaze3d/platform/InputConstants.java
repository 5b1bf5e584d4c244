// Stand-in for Minecraft 1.20.1's InputConstants (the game can't be had here): only what the mod calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
    /** What a key code counts: a key's symbol, its scan code, or a mouse button. */
    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
