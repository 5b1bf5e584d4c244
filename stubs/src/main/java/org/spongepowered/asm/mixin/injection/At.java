// Stand-in for Mixin's At (Mixin can't be had here): only what the mod calls.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Where in the target method an injector applies: "HEAD", "RETURN", or "INVOKE" of {@link #target}. */
@Retention(RetentionPolicy.RUNTIME)
public @interface At {
    String value();

    String target() default "";
}
