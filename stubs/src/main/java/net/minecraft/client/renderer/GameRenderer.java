// Stand-in for Minecraft 1.20.1's GameRenderer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private final Camera mainCamera;

    public GameRenderer(Minecraft minecraft) {
        this.mainCamera = new Camera(minecraft);
    }

    /** getMainCamera */
    public Camera m_109153_() {
        return mainCamera;
    }
}
