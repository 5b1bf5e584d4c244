// Stand-in for Forge 47's FMLJavaModLoadingContext (Forge can't be had here): only what the mod calls.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

/** The context of the mod being constructed (set by the loader around the mod's constructor). */
public class FMLJavaModLoadingContext {
    /**
     * Forge keeps the loading context per thread; here one static field holds it.
     */
    private static FMLJavaModLoadingContext active;
    private final IEventBus modEventBus;

    private FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    public static FMLJavaModLoadingContext get() {
        if (active == null) {
            throw new IllegalStateException("No mod is being constructed");
        }
        return active;
    }

    /** Stand-in internal (the loader): makes {@code modEventBus} the active mod's bus; null clears it. */
    public static void activate(IEventBus modEventBus) {
        active = modEventBus == null ? null : new FMLJavaModLoadingContext(modEventBus);
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
