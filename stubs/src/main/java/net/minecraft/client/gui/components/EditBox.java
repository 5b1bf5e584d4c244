// Stand-in for Minecraft 1.20.1's EditBox (the game can't be had here): only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A one-line text field: typed characters go in at the cursor (over the selection), Backspace and
 * Delete remove, arrows, Home and End move, Ctrl+A selects all. A change its filter refuses is not
 * made. It takes input only while focused; a click on it focuses it and places the cursor.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private Predicate<String> filter = text -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setValue */
    public void m_94144_(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            cursorPos = highlightPos = value.length();
        }
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setFilter */
    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    private void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        String inserted = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        String next = value.substring(0, start) + inserted + value.substring(end);
        if (filter.test(next)) {
            value = next;
            cursorPos = highlightPos = start + inserted.length();
        }
    }

    private void deleteChars(int direction) {
        if (cursorPos == highlightPos) {
            highlightPos = Math.max(0, Math.min(value.length(), cursorPos + direction));
        }
        insertText("");
    }

    private void moveCursorTo(int pos) {
        cursorPos = highlightPos = Math.max(0, Math.min(value.length(), pos));
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!visible || !isFocused()) return false;
        if (c >= ' ' && c != 127 && c != '\u00a7') {
            insertText(String.valueOf(c));
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!visible || !isFocused()) return false;
        boolean control = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
        // Only these keys: no Shift selection, word moves, or copy, cut and paste, which
        // Minecraft's box has.
        switch (keyCode) {
            case GLFW.GLFW_KEY_A -> {
                if (!control) return false;
                cursorPos = value.length();
                highlightPos = 0;
            }
            case GLFW.GLFW_KEY_BACKSPACE -> deleteChars(-1);
            case GLFW.GLFW_KEY_DELETE -> deleteChars(1);
            case GLFW.GLFW_KEY_LEFT -> moveCursorTo(cursorPos - 1);
            case GLFW.GLFW_KEY_RIGHT -> moveCursorTo(cursorPos + 1);
            case GLFW.GLFW_KEY_HOME -> moveCursorTo(0);
            case GLFW.GLFW_KEY_END -> moveCursorTo(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A click on the box focuses it and puts the cursor at the clicked character; elsewhere it unfocuses. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!visible) return false;
        boolean inside = isMouseOver(mouseX, mouseY);
        setFocused(inside);
        if (!inside || button != 0) return false;
        int pos = 0;
        while (pos < value.length() && font.m_92895_(value.substring(0, pos + 1)) <= mouseX - getX() - 4) {
            pos++;
        }
        moveCursorTo(pos);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1,
                isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        // Draws the whole value with no cursor, selection or scrolling, unlike Minecraft.
        graphics.m_280056_(font, value, getX() + 4, getY() + (height - 8) / 2, 0xE0E0E0, true);
    }
}
