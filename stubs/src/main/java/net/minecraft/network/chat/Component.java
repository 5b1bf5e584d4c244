// Stand-in for Minecraft 1.20.1's Component (the game can't be had here): only what the mod calls.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/** A chat text: its own contents and style, followed by its siblings. */
public interface Component {
    /** getContents */
    ComponentContents m_214077_();

    /** getSiblings */
    List<Component> m_7360_();

    Style getStyle();

    /** The plain text: the contents' text followed by every sibling's. */
    default String getString() {
        StringBuilder text = new StringBuilder(m_214077_().getText());
        for (Component sibling : m_7360_()) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    /** copy: same contents and style, its own list of the same siblings. */
    default MutableComponent m_6881_() {
        return new MutableComponent(m_214077_(), m_7360_(), getStyle());
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(new LiteralContents(text));
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(new TranslatableContents(key));
    }

    /** translatable with arguments (Components, Strings, numbers...) */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    /** empty */
    static MutableComponent m_237119_() {
        // The game uses its own empty contents, printing "empty"; this gives an empty literal,
        // printing literal{}.
        return m_237113_("");
    }
}
