// Stand-in for Forge 47's Capability (Forge can't be had here): only what the mod calls.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

/** A kind of attachable data; until RegisterCapabilitiesEvent registers its type it answers empty everywhere. */
public class Capability<T> {
    private volatile boolean registered;

    Capability() {
    }

    /** {@code inst} when {@code toCheck} is this (registered) capability, else empty. */
    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> inst) {
        // Forge checks only that toCheck is this object, not registration.
        return this == toCheck && registered ? inst.cast() : LazyOptional.empty();
    }

    boolean isRegistered() {
        return registered;
    }

    void markRegistered() {
        registered = true;
    }
}
