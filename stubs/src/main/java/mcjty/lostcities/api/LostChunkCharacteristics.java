// Stand-in for the Lost Cities mod's LostChunkCharacteristics (the Lost Cities mod can't be had here): only what the mod calls.
package mcjty.lostcities.api;

/** What Lost Cities decided for a chunk. */
public class LostChunkCharacteristics {
    public boolean isCity;
}
