// Stand-in for the Lost Cities mod's BuildingInfo (the Lost Cities mod can't be had here): only what the mod calls.
package mcjty.lostcities.worldgen.lost;

public class BuildingInfo {
}
