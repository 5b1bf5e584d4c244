// Stand-in for Minecraft 1.20.1's ItemTags (the game can't be had here): only what the mod calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Item tags, each with a fixed list of member item ids. */
public final class ItemTags {
    /** PICKAXES */
    public static final TagKey<Item> f_271360_ = TagKey.of(ResourceKey.createRegistryKey(new ResourceLocation("item")),
            "pickaxes", "wooden_pickaxe", "stone_pickaxe", "iron_pickaxe",
            "golden_pickaxe", "diamond_pickaxe", "netherite_pickaxe");

    private ItemTags() {
    }
}
