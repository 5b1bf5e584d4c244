// Stand-in for Minecraft 1.20.1's Structure (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

/** A kind of structure, known by its id in the structure registry. */
public class Structure {
    private static final String[] VANILLA = {"pillager_outpost", "mansion", "desert_pyramid", "jungle_pyramid"};

    /** Fills the structure registry with the vanilla structures the mod looks up (once per run). */
    public static synchronized void bootstrap() {
        MappedRegistry<Structure> registry = MappedRegistry.forKey(Registries.f_256944_);
        for (String id : VANILLA) {
            ResourceLocation location = new ResourceLocation(id);
            if (registry.m_7745_(location) == null) {
                registry.register(location, new Structure());
            }
        }
    }
}
