// Stand-in for the Lost Cities mod's ILostCityInformation (the Lost Cities mod can't be had here): only what the mod calls.
package mcjty.lostcities.api;

public interface ILostCityInformation {
    ILostChunkInfo getChunkInfo(int chunkX, int chunkZ);
}
