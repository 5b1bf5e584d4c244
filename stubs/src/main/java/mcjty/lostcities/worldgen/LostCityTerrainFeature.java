// Stand-in for the Lost Cities mod's LostCityTerrainFeature (the Lost Cities mod can't be had here): only what the mod calls.
package mcjty.lostcities.worldgen;

public class LostCityTerrainFeature {
}
