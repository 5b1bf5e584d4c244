// Stand-in for Minecraft 1.20.1's Font (the game can't be had here): only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Measures and wraps text; every character is 6 pixels wide here (the default font's usual advance). */
public class Font {
    public static final int LINE_HEIGHT = 9;

    /** width */
    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }

    /** width of a component's plain text */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /**
     * drawInBatch: text in the world, put into the buffers (a recording buffer source keeps it);
     * returns the x after the text.
     */
    public int m_272077_(Component text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        if (buffers instanceof MultiBufferSource.BufferSource recorder) {
            recorder.texts.add(new MultiBufferSource.BufferSource.Text(text.getString(), x, y, color, new Matrix4f(pose)));
        }
        // With a shadow the game returns one more.
        return (int) x + m_92852_(text);
    }

    /** split: the text in lines no wider than maxWidth */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) {
            lines.add(() -> line);
        }
        return lines;
    }

    /** Breaks at line breaks and between words; a word wider than maxWidth gets a line of its own. */
    public List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String longer = line.isEmpty() ? word : line + " " + word;
                // The game splits a too-wide word; here a 60-pixel word stays whole at width 30.
                if (!line.isEmpty() && m_92895_(longer) > maxWidth) {
                    lines.add(line);
                    line = word;
                } else {
                    line = longer;
                }
            }
            lines.add(line);
        }
        return lines;
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
