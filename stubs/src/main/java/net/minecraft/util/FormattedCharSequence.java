// Stand-in for Minecraft 1.20.1's FormattedCharSequence (the game can't be had here): only what the mod calls.
package net.minecraft.util;

/** One line of text as Font splits it; here it keeps the plain text. */
public interface FormattedCharSequence {
    /**
     * The game's interface has no text(); it feeds styled characters to a sink.
     */
    String text();
}
