// Stand-in for Forge 47's CapabilityToken (Forge can't be had here): only what the mod calls.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Made as an anonymous subclass {@code new CapabilityToken<Foo>() { }} so the type Foo can be read. */
public abstract class CapabilityToken<T> {
    /** The class name of T. */
    protected final String getType() {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type instanceof ParameterizedType parameterized) {
            type = parameterized.getRawType();
        }
        if (!(type instanceof Class<?> cls)) {
            throw new IllegalStateException("CapabilityToken needs a concrete type, got " + type);
        }
        return cls.getName();
    }
}
