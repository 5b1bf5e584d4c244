// Stand-in for Forge 47's Mod (Forge can't be had here): only what the mod calls.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.minecraftforge.api.distmarker.Dist;

/** Marks a mod's main class; the loader constructs it with the mod's bus as the active context. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    /** The mod id, as in mods.toml. */
    String value();

    /** The loader registers the class (its static @SubscribeEvent methods) on the chosen bus. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface EventBusSubscriber {
        /** Only registered when the running dist is one of these. */
        Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };

        /** Empty: the first mod of the class's mods.toml. */
        String modid() default "";

        Bus bus() default Bus.FORGE;

        public enum Bus {
            /** MinecraftForge.EVENT_BUS, the game bus. */
            FORGE,
            /** The mod's own bus: registry, capability and setup events. */
            MOD
        }
    }
}
