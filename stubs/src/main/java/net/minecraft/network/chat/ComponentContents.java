// Stand-in for Minecraft 1.20.1's ComponentContents (the game can't be had here): only what the mod calls.
package net.minecraft.network.chat;

/** What a component says by itself, without its siblings. */
public interface ComponentContents {
    /** The plain text of these contents. */
    String getText();
}
