// Stand-in for Minecraft 1.20.1's LiteralContents (the game can't be had here): only what the mod calls.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

/** A literal text. */
public record LiteralContents(String text) implements ComponentContents {
    @Override
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "literal{" + text + "}";
    }
}
