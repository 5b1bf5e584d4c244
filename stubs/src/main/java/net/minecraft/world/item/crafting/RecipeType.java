// Stand-in for Minecraft 1.20.1's RecipeType (the game can't be had here): only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = register("crafting");
    /** SMELTING */
    RecipeType<SmeltingRecipe> f_44108_ = register("smelting");

    static <T extends Recipe<?>> RecipeType<T> register(String id) {
        RecipeType<T> type = new RecipeType<>() {
            @Override
            public String toString() {
                return id;
            }
        };
        MappedRegistry.<RecipeType<?>>forKey(ResourceKey.createRegistryKey(new ResourceLocation("recipe_type")))
                .register(new ResourceLocation(id), type);
        return type;
    }
}
