// Stand-in for Forge 47's IEventBus (Forge can't be had here): only what the mod calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class subscribes its static @SubscribeEvent methods, an instance its non-static ones. */
    void register(Object target);

    /** A listener at NORMAL priority for the event type its parameter is declared with. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
            Consumer<T> consumer);

    /** Calls the matching listeners in priority order; returns whether the event ended canceled. */
    boolean post(Event event);
}
