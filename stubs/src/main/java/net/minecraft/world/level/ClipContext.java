// Stand-in for Minecraft 1.20.1's ClipContext (the game can't be had here): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** A segment to trace through the blocks, and what stops it. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.fluid = fluid;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    /** Whether the trace stops at this block: solid blocks do, and liquids when fluids count. */
    public boolean stops(BlockState state) {
        // SOURCE_ONLY also stops at flowing liquid here, while the game stops only at sources.
        return state.m_280296_() || fluid != Fluid.NONE && state.isLiquid();
    }

    /** Which block shape stops the trace; here every kind stops at solid blocks. */
    public enum Block {
        COLLIDER, OUTLINE, VISUAL
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY
    }
}
