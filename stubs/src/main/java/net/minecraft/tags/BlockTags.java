// Stand-in for Minecraft 1.20.1's BlockTags (the game can't be had here): only what the mod calls.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Block tags, each with a fixed list of member block ids. */
public final class BlockTags {
    private static final Map<TagKey<Block>, Set<ResourceLocation>> MEMBERS = new HashMap<>();

    /** WOOL_CARPETS: the 16 coloured carpets. */
    public static final TagKey<Block> f_215838_ = tag("wool_carpets", "white_carpet", "orange_carpet",
            "magenta_carpet", "light_blue_carpet", "yellow_carpet", "lime_carpet", "pink_carpet", "gray_carpet",
            "light_gray_carpet", "cyan_carpet", "purple_carpet", "blue_carpet", "brown_carpet", "green_carpet",
            "red_carpet", "black_carpet");

    private BlockTags() {
    }

    private static TagKey<Block> tag(String name, String... members) {
        TagKey<Block> key = TagKey.create(ResourceKey.createRegistryKey(new ResourceLocation("block")),
                new ResourceLocation(name));
        Set<ResourceLocation> ids = new HashSet<>();
        for (String member : members) {
            ids.add(new ResourceLocation(member));
        }
        MEMBERS.put(key, ids);
        return key;
    }

    /** Whether the block (by its registry id) belongs to the tag. */
    public static boolean contains(TagKey<Block> tag, Block block) {
        Set<ResourceLocation> ids = MEMBERS.get(tag);
        return ids != null && ids.contains(block.registryId());
    }
}
