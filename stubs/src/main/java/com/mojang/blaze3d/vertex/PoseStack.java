// Stand-in for Minecraft 1.20.1's PoseStack (the game can't be had here): only what the mod calls.
package com.mojang.blaze3d.vertex;

/** Render transforms; nothing is rendered here, so the calls are accepted and do nothing. */
public class PoseStack {
    /** pushPose */
    public void m_85836_() {
    }

    /** popPose */
    public void m_85849_() {
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
    }
}
