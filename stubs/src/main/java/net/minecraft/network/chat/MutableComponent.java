// Stand-in for Minecraft 1.20.1's MutableComponent (the game can't be had here): only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

/** A component whose siblings and style can be changed. */
public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings;
    private Style style;

    public MutableComponent(ComponentContents contents) {
        this(contents, List.of(), Style.EMPTY);
    }

    MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = contents;
        this.siblings = new ArrayList<>(siblings);
        this.style = style;
    }

    @Override
    public ComponentContents m_214077_() {
        return contents;
    }

    @Override
    public List<Component> m_7360_() {
        return siblings;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** append(String): appends a literal. */
    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    /** withStyle(formats...) */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return this;
    }

    /** The game's debug text, e.g. translation{key='x', args=[]}[style=..., siblings=[...]]; not the plain text. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(contents.toString());
        boolean styled = !style.isEmpty();
        if (styled || !siblings.isEmpty()) {
            text.append('[');
            if (styled) text.append("style=").append(style);
            if (styled && !siblings.isEmpty()) text.append(", ");
            if (!siblings.isEmpty()) text.append("siblings=").append(siblings);
            text.append(']');
        }
        return text.toString();
    }
}
