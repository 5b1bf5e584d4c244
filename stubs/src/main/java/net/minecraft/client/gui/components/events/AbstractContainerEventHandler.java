// Stand-in for Minecraft 1.20.1's AbstractContainerEventHandler (the game can't be had here): only what the mod calls.
package net.minecraft.client.gui.components.events;

/** Keeps which child is focused and whether the mouse drags. */
public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    private GuiEventListener focused;
    private boolean dragging;

    @Override
    public GuiEventListener getFocused() {
        return focused;
    }

    /** The old focused child loses focus, the new one gains it. */
    @Override
    public void setFocused(GuiEventListener listener) {
        if (focused != null && focused != listener) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }
}
