// Stand-in for the Lost Cities mod's LostCityEvent (the Lost Cities mod can't be had here): only what the mod calls.
package mcjty.lostcities.api;

import net.minecraft.world.level.WorldGenLevel;
import net.minecraftforge.eventbus.api.Event;

/** Posted by Lost Cities while it generates a chunk. */
public class LostCityEvent extends Event {
    private final WorldGenLevel world;
    private final ILostCities lostCities;
    private final int chunkX;
    private final int chunkZ;

    public LostCityEvent(WorldGenLevel world, ILostCities lostCities, int chunkX, int chunkZ) {
        this.world = world;
        this.lostCities = lostCities;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    public WorldGenLevel getWorld() {
        return world;
    }

    public ILostCities getLostCities() {
        return lostCities;
    }

    public int getChunkX() {
        return chunkX;
    }

    public int getChunkZ() {
        return chunkZ;
    }

    /** The chunk's characteristics were decided (is it a city...). */
    public static class CharacteristicsEvent extends LostCityEvent {
        private final LostChunkCharacteristics characteristics;

        public CharacteristicsEvent(WorldGenLevel world, ILostCities lostCities, int chunkX, int chunkZ,
                LostChunkCharacteristics characteristics) {
            super(world, lostCities, chunkX, chunkZ);
            this.characteristics = characteristics;
        }

        public LostChunkCharacteristics getCharacteristics() {
            return characteristics;
        }
    }
}
