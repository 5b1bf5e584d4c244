// Stand-in for Minecraft 1.20.1's SoundSource (the game can't be had here): only what the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Ordinals differ from the game's, which has more sources.
     */
    MASTER,
    BLOCKS,
    HOSTILE,
    PLAYERS,
    AMBIENT
}
