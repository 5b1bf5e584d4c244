// Stand-in for Mixin's Mixin (Mixin can't be had here): only what the mod calls.
package org.spongepowered.asm.mixin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a mixin and its target classes; nothing weaves it here. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Mixin {
    Class<?>[] value() default {};

    boolean remap() default true;
}
