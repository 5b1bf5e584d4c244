// Stand-in for Minecraft 1.20.1's Options (the game can't be had here): only what the mod calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;

/** The client's settings, with the game's defaults, and every key mapping it knows. */
public class Options {
    /** keyUp, keyLeft, keyDown, keyRight, keyJump */
    public final KeyMapping f_92085_ = vanilla("key.forward", GLFW.GLFW_KEY_W);
    public final KeyMapping f_92086_ = vanilla("key.left", GLFW.GLFW_KEY_A);
    public final KeyMapping f_92087_ = vanilla("key.back", GLFW.GLFW_KEY_S);
    public final KeyMapping f_92088_ = vanilla("key.right", GLFW.GLFW_KEY_D);
    public final KeyMapping f_92089_ = vanilla("key.jump", GLFW.GLFW_KEY_SPACE);
    /** hideGui (F1) */
    public boolean f_92062_;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    /** Accessibility: the text background only behind chat (the default). */
    public boolean backgroundForChatOnly = true;
    public double textBackgroundOpacity = 0.5;
    /** The registered key mappings: the vanilla ones, then those of RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(f_92085_, f_92086_, f_92087_, f_92088_, f_92089_));

    private static KeyMapping vanilla(String name, int key) {
        return new KeyMapping(name, InputConstants.Type.KEYSYM, key, "key.categories.movement");
    }

    /** getCameraType */
    public CameraType m_92176_() {
        return cameraType;
    }

    public void setCameraType(CameraType type) {
        cameraType = type;
    }

    /** getBackgroundOpacity: the given opacity while the background is for chat only. */
    public float m_92141_(float chatOnlyOpacity) {
        return backgroundForChatOnly ? chatOnlyOpacity : (float) textBackgroundOpacity;
    }

    /** Holds or lets go of every mapping bound to the key. */
    public void setDown(int key, boolean down) {
        for (KeyMapping mapping : keyMappings) {
            if (mapping.getKeyCode() == key) mapping.setDown(down);
        }
    }

    /** Counts a click on every mapping bound to the key. */
    public void click(int key) {
        for (KeyMapping mapping : keyMappings) {
            if (mapping.getKeyCode() == key) mapping.click();
        }
    }

    /** Lets go of every key and drops the clicks not yet consumed. */
    public void releaseAll() {
        keyMappings.forEach(KeyMapping::release);
    }
}
