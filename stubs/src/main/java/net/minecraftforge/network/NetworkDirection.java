// Stand-in for Forge 47's NetworkDirection (Forge can't be had here): only what the mod calls.
package net.minecraftforge.network;

/** Which way a play message goes. */
public enum NetworkDirection {
    /**
     * Forge also has the two LOGIN directions.
     */
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
