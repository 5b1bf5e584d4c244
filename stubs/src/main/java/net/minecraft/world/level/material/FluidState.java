// Stand-in for Minecraft 1.20.1's FluidState (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;

/** The liquid in a block (its liquid block, water or lava), or none. */
public class FluidState {
    private final Block liquid;

    public FluidState(Block liquid) {
        this.liquid = liquid;
    }

    /** isEmpty */
    public boolean m_76178_() {
        return liquid == null;
    }

    public Block liquidBlock() {
        return liquid;
    }
}
