// Stand-in for Mixin's CallbackInfoReturnable (Mixin can't be had here): only what the mod calls.
package org.spongepowered.asm.mixin.injection.callback;

/** A CallbackInfo with the target's return value: the value it returned (at RETURN) or one an injector sets. */
public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable(String name, boolean cancellable) {
        super(name, cancellable);
    }

    public CallbackInfoReturnable(String name, boolean cancellable, R returnValue) {
        super(name, cancellable);
        this.returnValue = returnValue;
    }

    /** Sets the value the target returns, and so cancels the rest of it. */
    public void setReturnValue(R returnValue) {
        cancel();
        this.returnValue = returnValue;
    }

    public R getReturnValue() {
        return returnValue;
    }
}
