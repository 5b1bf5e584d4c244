// Stand-in for Minecraft 1.20.1's ItemTags (the game can't be had here): only what the mod calls.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Item tags, each with a fixed list of member item ids. */
public final class ItemTags {
    private static final Map<TagKey<Item>, Set<ResourceLocation>> MEMBERS = new HashMap<>();

    /** PICKAXES */
    public static final TagKey<Item> f_271360_ = tag("pickaxes", "wooden_pickaxe", "stone_pickaxe", "iron_pickaxe",
            "golden_pickaxe", "diamond_pickaxe", "netherite_pickaxe");

    private ItemTags() {
    }

    private static TagKey<Item> tag(String name, String... members) {
        TagKey<Item> key = TagKey.create(ResourceKey.createRegistryKey(new ResourceLocation("item")),
                new ResourceLocation(name));
        Set<ResourceLocation> ids = new HashSet<>();
        for (String member : members) {
            ids.add(new ResourceLocation(member));
        }
        MEMBERS.put(key, ids);
        return key;
    }

    /** Whether the item (by its registry id) belongs to the tag. */
    public static boolean contains(TagKey<Item> tag, Item item) {
        Set<ResourceLocation> ids = MEMBERS.get(tag);
        return ids != null && ids.contains(BuiltInRegistries.f_257033_.m_7981_(item));
    }
}
