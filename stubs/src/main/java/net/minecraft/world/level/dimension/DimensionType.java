// Stand-in for Minecraft 1.20.1's DimensionType (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** What a dimension is like: f_223549_ is hasSkyLight; blocks from minY for height. */
public record DimensionType(boolean f_223549_, int minY, int height) {
    /** The overworld has a sky and builds from -64 to 320; the nether and the end from 0 to 256. */
    public static DimensionType of(ResourceKey<Level> dimension) {
        return dimension == Level.f_46428_ ? new DimensionType(true, -64, 384) : new DimensionType(false, 0, 256);
    }
}
