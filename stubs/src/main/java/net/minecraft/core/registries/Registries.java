// Stand-in for Minecraft 1.20.1's Registries (the game can't be had here): only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Keys of registries; the registry objects themselves come from MappedRegistry.forKey. */
public class Registries {
    /** PAINTING_VARIANT */
    public static final ResourceKey<Registry<PaintingVariant>> f_256836_ =
            ResourceKey.createRegistryKey(new ResourceLocation("painting_variant"));
    /** STRUCTURE */
    public static final ResourceKey<Registry<Structure>> f_256944_ =
            ResourceKey.createRegistryKey(new ResourceLocation("worldgen/structure"));
    /** CREATIVE_MODE_TAB */
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ =
            ResourceKey.createRegistryKey(new ResourceLocation("creative_mode_tab"));
    /** Stand-in's own (the mod doesn't name it): the key of the dimensions, for Level's keys. */
    public static final ResourceKey<Registry<Level>> DIMENSION =
            ResourceKey.createRegistryKey(new ResourceLocation("dimension"));
}
