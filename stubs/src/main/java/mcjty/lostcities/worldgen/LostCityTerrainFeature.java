// Stand-in for the Lost Cities mod's LostCityTerrainFeature (the Lost Cities mod can't be had here): only what the mod calls.
package mcjty.lostcities.worldgen;

import mcjty.lostcities.worldgen.lost.BuildingInfo;
import mcjty.lostcities.worldgen.lost.cityassets.IBuildingPart;
import mcjty.lostcities.worldgen.lost.cityassets.Palette;

import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Lost Cities' generator of city chunks; the stand-in generates nothing. */
public class LostCityTerrainFeature {
    /** A spawner from a building part at rx, oy + y, rz of the chunk: the state to place there. */
    protected BlockState handleSpawner(BuildingInfo info, IBuildingPart part, int oy, WorldGenLevel world,
            int rx, int rz, int y, BlockState blockState, Palette.Info paletteInfo) {
        return blockState;
    }
}
