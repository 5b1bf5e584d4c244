// Stand-in for Minecraft 1.20.1's ContainerObjectSelectionList (the game can't be had here): only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

/**
 * A scrolling list of rows between y0 and y1, each row itemHeight tall and getRowWidth wide,
 * centred. Rows start 4 pixels below y0, moved up by the scroll amount; only rows that reach into
 * the list are drawn. A click goes to the row under the mouse; a wheel notch scrolls half a row.
 */
public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>>
        extends AbstractContainerEventHandler implements Renderable, NarratableEntry {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    /** width */
    protected int f_93388_;
    protected int height;
    protected int y0;
    protected int y1;
    protected int x0;
    protected int x1;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;

    public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.minecraft = minecraft;
        this.f_93388_ = width;
        this.height = height;
        this.y0 = y0;
        this.y1 = y1;
        this.itemHeight = itemHeight;
        this.x0 = 0;
        this.x1 = width;
    }

    /** addEntry */
    protected int m_7085_(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    @Override
    public List<E> m_6702_() {
        return children;
    }

    /** getRowWidth */
    public int m_5759_() {
        return 220;
    }

    /** getScrollbarPosition */
    protected int m_5756_() {
        return f_93388_ / 2 + 124;
    }

    public int getRowLeft() {
        return x0 + f_93388_ / 2 - m_5759_() / 2 + 2;
    }

    public int getRowTop(int index) {
        return y0 + 4 - (int) scrollAmount + index * itemHeight;
    }

    public int getMaxScroll() {
        return Math.max(0, children.size() * itemHeight - (y1 - y0 - 4));
    }

    public void setScrollAmount(double amount) {
        scrollAmount = Math.max(0, Math.min(getMaxScroll(), amount));
    }

    /** The row under the mouse, or null (outside the rows or on the scroll bar). */
    public E getEntryAtPosition(double mouseX, double mouseY) {
        int half = m_5759_() / 2;
        int center = x0 + f_93388_ / 2;
        int m = (int) Math.floor(mouseY - y0) + (int) scrollAmount - 4;
        int index = m / itemHeight;
        boolean inside = mouseX < m_5756_() && mouseX >= center - half && mouseX <= center + half;
        return inside && m >= 0 && index < children.size() ? children.get(index) : null;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseY >= y0 && mouseY <= y1 && mouseX >= x0 && mouseX <= x1;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        E entry = getEntryAtPosition(mouseX, mouseY);
        if (entry != null && entry.m_6375_(mouseX, mouseY, button)) {
            setFocused(entry);
            setDragging(true);
            return true;
        }
        // A left click inside the list but on no row gives false here; Minecraft returns true.
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        setScrollAmount(scrollAmount - delta * itemHeight / 2.0);
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws only the rows; Minecraft also draws the list's background and a scroll bar that
        // can be dragged.
        graphics.m_280588_(x0, y0, x1, y1);
        E hovered = isMouseOver(mouseX, mouseY) ? getEntryAtPosition(mouseX, mouseY) : null;
        for (int i = 0; i < children.size(); i++) {
            int top = getRowTop(i);
            if (top + itemHeight >= y0 && top <= y1) {
                E entry = children.get(i);
                entry.m_6311_(graphics, i, top, getRowLeft(), m_5759_(), itemHeight - 4, mouseX, mouseY,
                        entry == hovered, partialTick);
            }
        }
        graphics.m_280618_();
    }

    /** A row holding widgets of its own. */
    public abstract static class Entry<E extends Entry<E>> extends AbstractContainerEventHandler {
        /** render */
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                int mouseX, int mouseY, boolean hovered, float partialTick);

        /** narratables */
        public abstract List<? extends NarratableEntry> m_142437_();
    }
}
