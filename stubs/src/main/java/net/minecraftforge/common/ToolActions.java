// Stand-in for Forge 47's ToolActions (Forge can't be had here): only what the mod calls.
package net.minecraftforge.common;

public class ToolActions {
    public static final ToolAction SHIELD_BLOCK = new ToolAction("shield_block");
}
