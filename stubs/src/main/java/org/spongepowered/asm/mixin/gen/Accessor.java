// Stand-in for Mixin's Accessor (Mixin can't be had here): only what the mod calls.
package org.spongepowered.asm.mixin.gen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The target field an accessor method reads. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Accessor {
    String value() default "";
}
