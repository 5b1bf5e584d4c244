// Stand-in for Minecraft 1.20.1's BuiltInRegistries (the game can't be had here): only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** The game's registries; ForgeRegistries hands out the same objects. */
public class BuiltInRegistries {
    /** ITEM: an id not registered looks up as air. */
    public static final Registry<Item> f_257033_ = MappedRegistry.<Item>forKey(
            ResourceKey.createRegistryKey(new ResourceLocation("item"))).defaultTo(new ResourceLocation("air"));
}
