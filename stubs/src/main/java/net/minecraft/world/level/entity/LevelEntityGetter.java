// Stand-in for Minecraft 1.20.1's LevelEntityGetter (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.entity;

public interface LevelEntityGetter<T> {
    /** getAll */
    Iterable<T> m_142273_();
}
