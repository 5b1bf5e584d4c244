/*
 * Converts `TierUpgradeRecipe` objects from recipe JSON and to and from network buffers. JSON
 * needs an integer `fromTier` and may give an `item` id to bind the recipe. The buffer layout is
 * an int tier, a boolean flag, then the item id only when the flag is true. `m_6178_` and
 * `m_8005_` must read and write these fields in the same order.
 */
package com.example.examplemod.tier;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;

/**
 * TierUpgradeRecipe 的序列化器（JSON 与网络）。
 */
public class TierUpgradeRecipeSerializer
        implements RecipeSerializer<TierUpgradeRecipe> {

    @Override
    public TierUpgradeRecipe m_6729_(ResourceLocation id, JsonObject json) {
        // The value is used as given; a tier outside 0 to 4 still builds a recipe, but that recipe
        // never matches.
        int fromTier = json.get("fromTier").getAsInt();
        Item center = readItem(json);
        return new TierUpgradeRecipe(id, fromTier, center);
    }

    @Override
    public TierUpgradeRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
        int fromTier = buffer.readInt();
        Item center = null;
        // Mirrors the flag `m_6178_` writes, so the item id is read only when a bound item was
        // sent.
        if (buffer.readBoolean()) {
            ResourceLocation itemId = buffer.m_130281_();
            center = BuiltInRegistries.f_257033_.m_7745_(itemId);
        }
        return new TierUpgradeRecipe(id, fromTier, center);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buffer, TierUpgradeRecipe recipe) {
        buffer.writeInt(recipe.fromTier);
        Item center = recipe.getCenterItem();
        buffer.writeBoolean(center != null);
        if (center != null) {
            ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(center);
            buffer.m_130085_(itemId);
        }
    }

    private static Item readItem(JsonObject json) {
        // No `item` key gives a generic recipe that accepts any applicable item.
        if (!json.has("item")) return null;
        ResourceLocation itemId = ResourceLocation.m_135820_(json.get("item").getAsString());
        if (itemId == null) return null;
        Item item = BuiltInRegistries.f_257033_.m_7745_(itemId);
        // A registry result equal to `f_41852_` is treated as no binding, giving a generic recipe.
        return item == Items.f_41852_ ? null : item;
    }
}
