// Stand-in for Forge 47's GenericEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

/** An event with a type argument; a listener declared as {@code Foo<Bar>} only gets events of type Bar. */
public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent(Class<T> type) {
        this.type = type;
    }

    public Type getGenericType() {
        return type;
    }
}
