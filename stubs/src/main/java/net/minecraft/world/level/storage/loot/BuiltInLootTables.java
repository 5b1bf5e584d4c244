// Stand-in for Minecraft 1.20.1's BuiltInLootTables (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

/** Ids of the vanilla chest loot tables the mod checks. */
public class BuiltInLootTables {
    /** DESERT_PYRAMID */
    public static final ResourceLocation f_78764_ = new ResourceLocation("chests/desert_pyramid");
    /** JUNGLE_TEMPLE */
    public static final ResourceLocation f_78686_ = new ResourceLocation("chests/jungle_temple");
    /** WOODLAND_MANSION */
    public static final ResourceLocation f_78689_ = new ResourceLocation("chests/woodland_mansion");
    /** PILLAGER_OUTPOST */
    public static final ResourceLocation f_78696_ = new ResourceLocation("chests/pillager_outpost");
}
