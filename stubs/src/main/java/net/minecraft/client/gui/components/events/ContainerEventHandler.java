// Stand-in for Minecraft 1.20.1's ContainerEventHandler (the game can't be had here): only what the mod calls.
package net.minecraft.client.gui.components.events;

import java.util.List;

/**
 * A listener holding others: a click goes to the first child that takes it, which becomes the
 * focused one; keys and typed characters go to the focused child; a scroll to the child under the
 * mouse; a drag to the focused child while dragging.
 */
public interface ContainerEventHandler extends GuiEventListener {
    /** children */
    List<? extends GuiEventListener> m_6702_();

    GuiEventListener getFocused();

    void setFocused(GuiEventListener listener);

    boolean isDragging();

    void setDragging(boolean dragging);

    @Override
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : m_6702_()) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) setDragging(true);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean m_6348_(double mouseX, double mouseY, int button) {
        setDragging(false);
        for (GuiEventListener child : m_6702_()) {
            if (child.isMouseOver(mouseX, mouseY)) return child.m_6348_(mouseX, mouseY, button);
        }
        return false;
    }

    @Override
    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return getFocused() != null && isDragging() && button == 0
                && getFocused().m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : m_6702_()) {
            if (child.isMouseOver(mouseX, mouseY)) return child.m_6050_(mouseX, mouseY, delta);
        }
        return false;
    }

    @Override
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return getFocused() != null && getFocused().m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        return getFocused() != null && getFocused().keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean charTyped(char c, int modifiers) {
        return getFocused() != null && getFocused().charTyped(c, modifiers);
    }

    /** Losing focus passes down: the focused child loses it too. */
    @Override
    default void setFocused(boolean focused) {
        if (!focused) setFocused(null);
    }

    @Override
    default boolean isFocused() {
        return getFocused() != null;
    }
}
