// Stand-in for the Lost Cities mod's IBuildingPart (the Lost Cities mod can't be had here): only what the mod calls.
package mcjty.lostcities.worldgen.lost.cityassets;

public interface IBuildingPart {
}
