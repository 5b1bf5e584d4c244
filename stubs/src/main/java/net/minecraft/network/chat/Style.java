// Stand-in for Minecraft 1.20.1's Style (the game can't be had here): only what the mod calls.
package net.minecraft.network.chat;

import java.util.EnumSet;

import net.minecraft.ChatFormatting;

/** A component's colour and formats (bold, italic, ...). Stored only; nothing is rendered. Immutable. */
public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));

    private final ChatFormatting color;
    private final EnumSet<ChatFormatting> formats;

    private Style(ChatFormatting color, EnumSet<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    /** The colour, or null. */
    public ChatFormatting getColor() {
        return color;
    }

    /** Whether a format such as BOLD or ITALIC is set. */
    public boolean hasFormat(ChatFormatting format) {
        return formats.contains(format);
    }

    public boolean isEmpty() {
        return color == null && formats.isEmpty();
    }

    /** A colour replaces the colour, a format is added, RESET clears all. */
    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.RESET) return EMPTY;
        if (format.m_126665_() != null) return new Style(format, formats);
        EnumSet<ChatFormatting> more = EnumSet.copyOf(formats);
        more.add(format);
        return new Style(color, more);
    }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? "none" : color.name().toLowerCase()) + ", formats=" + formats + "}";
    }
}
