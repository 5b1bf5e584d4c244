// Stand-in for Minecraft 1.20.1's BlockTags (the game can't be had here): only what the mod calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Block tags, each with a fixed list of member block ids. */
public final class BlockTags {
    /** WOOL_CARPETS: the 16 coloured carpets. */
    public static final TagKey<Block> f_215838_ = TagKey.of(ResourceKey.createRegistryKey(new ResourceLocation("block")),
            "wool_carpets", "white_carpet", "orange_carpet",
            "magenta_carpet", "light_blue_carpet", "yellow_carpet", "lime_carpet", "pink_carpet", "gray_carpet",
            "light_gray_carpet", "cyan_carpet", "purple_carpet", "blue_carpet", "brown_carpet", "green_carpet",
            "red_carpet", "black_carpet");

    private BlockTags() {
    }
}
