// Stand-in for Minecraft 1.20.1's InteractionResult (the game can't be had here): only what the mod calls.
package net.minecraft.world;

public enum InteractionResult {
    /**
     * The game also has CONSUME_PARTIAL.
     */
    SUCCESS, CONSUME, PASS, FAIL
}
