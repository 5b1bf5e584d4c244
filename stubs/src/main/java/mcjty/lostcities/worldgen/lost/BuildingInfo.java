// Stand-in for the Lost Cities mod's BuildingInfo (the Lost Cities mod can't be had here): only what the mod calls.
package mcjty.lostcities.worldgen.lost;

import net.minecraft.core.BlockPos;

/** What Lost Cities builds in one chunk. */
public class BuildingInfo {
    public final int chunkX;
    public final int chunkZ;

    public BuildingInfo(int chunkX, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    /** The world position of x, z (0..15) within the chunk, at height y. */
    public BlockPos getRelativePos(int x, int y, int z) {
        return new BlockPos(chunkX * 16 + x, y, chunkZ * 16 + z);
    }
}
