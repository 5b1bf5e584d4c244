// Stand-in for Mixin's Redirect (Mixin can't be had here): only what the mod calls.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Redirect {
    String[] method();

    At at();

    /** How many matches the injector must find (-1: no check). */
    int require() default -1;
}
