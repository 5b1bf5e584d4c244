// Stand-in for Minecraft 1.20.1's KeyMapping (the game can't be had here): only what the mod calls.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

/** A named action bound to a key: whether the key is held, and the clicks not yet consumed. */
public class KeyMapping {
    private final String name;
    private final int keyCode;
    private final String category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public int getKeyCode() {
        return keyCode;
    }

    /** isDown */
    public boolean m_90857_() {
        return down;
    }

    /** consumeClick: takes one counted click, if any */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** matches: whether a key event is this mapping's key */
    public boolean m_90832_(int keyCode, int scanCode) {
        // The scan code is ignored here; the game uses it when the key code is unknown.
        return keyCode == this.keyCode;
    }

    /**
     * getTranslatedKeyMessage: a printable key shows its character (the keyboard layout's name for
     * it), any other key its translation key.
     */
    public Component m_90863_() {
        String printable = printable(keyCode);
        return printable != null ? Component.m_237113_(printable)
                : Component.m_237115_("key.keyboard." + switch (keyCode) {
                    case GLFW.GLFW_KEY_LEFT_ALT -> "left.alt";
                    case GLFW.GLFW_KEY_SPACE -> "space";
                    // Other keys give unknown here; the game names each one, as key.keyboard.f1.
                    default -> "unknown";
                });
    }

    private static String printable(int key) {
        if (key >= GLFW.GLFW_KEY_A && key <= GLFW.GLFW_KEY_Z || key >= GLFW.GLFW_KEY_0 && key <= GLFW.GLFW_KEY_9) {
            return String.valueOf((char) Character.toLowerCase(key));
        }
        return key == GLFW.GLFW_KEY_KP_ADD ? "+" : null;
    }

    void setDown(boolean down) {
        this.down = down;
    }

    void click() {
        clickCount++;
    }

    void release() {
        down = false;
        clickCount = 0;
    }
}
