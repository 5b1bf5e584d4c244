// Stand-in for Minecraft 1.20.1's ContainerData (the game can't be had here): only what the mod calls.
package net.minecraft.world.inventory;

/** Numbered int values a menu shows (a furnace's burn and cook times). */
public interface ContainerData {
    /** get */
    int m_6413_(int index);

    /** set */
    void m_8050_(int index, int value);

    /** getCount */
    int m_6499_();
}
