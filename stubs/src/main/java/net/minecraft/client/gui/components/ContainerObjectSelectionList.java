// Stand-in for Minecraft 1.20.1's ContainerObjectSelectionList (the game can't be had here): only what the mod calls.
package net.minecraft.client.gui.components;

public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractWidget {
    public static abstract class Entry<E extends ContainerObjectSelectionList.Entry<E>> implements net.minecraft.client.gui.components.events.GuiEventListener {
    }
}
