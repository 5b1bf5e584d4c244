// Stand-in for Mixin's CallbackInfo (Mixin can't be had here): only what the mod calls.
package org.spongepowered.asm.mixin.injection.callback;

/** Handed to an injector: it may cancel the rest of the target method when the injector is cancellable. */
public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (!cancellable) {
            throw new IllegalStateException("The injection into " + name + " is not cancellable");
        }
        cancelled = true;
    }
}
