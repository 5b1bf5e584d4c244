// Stand-in for the Lost Cities mod's ILostChunkInfo (the Lost Cities mod can't be had here): only what the mod calls.
package mcjty.lostcities.api;

public interface ILostChunkInfo {
    boolean isCity();
}
