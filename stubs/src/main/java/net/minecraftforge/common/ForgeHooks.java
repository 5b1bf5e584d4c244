// Stand-in for Forge 47's ForgeHooks (Forge can't be had here): only what the mod calls.
package net.minecraftforge.common;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

public class ForgeHooks {
    /** Burn time of a fuel in a furnace of the given recipe type; the stand-in knows only the game's fuel table. */
    public static int getBurnTime(ItemStack stack, RecipeType<?> recipeType) {
        return AbstractFurnaceBlockEntity.m_58423_().getOrDefault(stack.m_41720_(), 0);
    }
}
