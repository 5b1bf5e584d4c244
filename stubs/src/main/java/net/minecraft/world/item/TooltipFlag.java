// Stand-in for Minecraft 1.20.1's TooltipFlag (the game can't be had here): only what the mod calls.
package net.minecraft.world.item;

/** Whether tooltips show the advanced (F3+H) lines. */
public interface TooltipFlag {
    boolean isAdvanced();

    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;
}
