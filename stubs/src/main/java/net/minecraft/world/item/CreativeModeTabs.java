// Stand-in for Minecraft 1.20.1's CreativeModeTabs (the game can't be had here): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The keys of the game's own tabs. */
public class CreativeModeTabs {
    /** BUILDING_BLOCKS */
    public static final ResourceKey<CreativeModeTab> f_256788_ = key("building_blocks");
    /** COMBAT */
    public static final ResourceKey<CreativeModeTab> f_256797_ = key("combat");

    private static ResourceKey<CreativeModeTab> key(String id) {
        return ResourceKey.create(Registries.f_279569_, new ResourceLocation(id));
    }
}
