// Stand-in for Minecraft 1.20.1's CraftingRecipe (the game can't be had here): only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;

public interface CraftingRecipe extends Recipe<CraftingContainer> {
    @Override
    default RecipeType<?> m_6671_() {
        return RecipeType.CRAFTING;
    }
}
