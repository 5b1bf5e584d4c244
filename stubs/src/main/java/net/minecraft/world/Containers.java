// Stand-in for Minecraft 1.20.1's Containers (the game can't be had here): only what the mod calls.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    /** dropItemStack: the stack as an item entity at that spot (the stack itself is emptied). */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (!stack.m_41619_()) {
            // The game scatters it as small random stacks instead.
            level.m_7967_(new ItemEntity(level, x, y, z, stack.split(stack.m_41613_())));
        }
    }
}
