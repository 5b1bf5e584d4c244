// Stand-in for Minecraft 1.20.1's Recipe (the game can't be had here): only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A recipe over a container's slots. matches and assemble take the erased Container, as the game's
 * bytecode has them (the mod's recipe casts to its own container type).
 */
public interface Recipe<C extends Container> {
    /** matches */
    boolean m_5818_(Container container, Level level);

    /** assemble: the result for these inputs. */
    ItemStack m_5874_(Container container, RegistryAccess registryAccess);

    /** getResultItem */
    ItemStack m_8043_(RegistryAccess registryAccess);

    /** getId */
    ResourceLocation m_6423_();

    /** getType */
    RecipeType<?> m_6671_();
}
