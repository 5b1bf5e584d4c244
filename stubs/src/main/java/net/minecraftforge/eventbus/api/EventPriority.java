// Stand-in for Forge 47's EventPriority (Forge can't be had here): only what the mod calls.
package net.minecraftforge.eventbus.api;

/** Listener order on a post: HIGHEST first, LOWEST last. */
public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
