/*
 * Remembers which chunks are city chunks, grouped by dimension, so that isInsideCity can answer
 * from memory. Two paths fill the cache: the event handler stores each chunk whose characteristics
 * are flagged as a city, and isInsideCity stores any chunk it confirms as a city through the API.
 * The handler also captures the API instance from the first event. Before any event has fired,
 * isInsideCity can only answer from the cache and otherwise returns false. Only positive results
 * are stored, so a non-city position is queried again on every call.
 */
package com.example.examplemod.integration;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCities;
import mcjty.lostcities.api.ILostCityInformation;
import mcjty.lostcities.api.LostCityEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class LostCitiesIntegration {

    /**
     * Volatile so that the instance set by the event handler is seen by isInsideCity, even when
     * that runs on another thread; null until the first event arrives.
     */
    private static volatile ILostCities lostCitiesAPI = null;
    /**
     * Concurrent map holding concurrent sets, because the handler and the lookup both add entries
     * and may run at the same time.
     */
    private static final Map<ResourceKey<Level>, Set<Long>> CITY_CHUNKS = new ConcurrentHashMap<>();

    @SubscribeEvent
    public void onLostCityCharacteristics(LostCityEvent.CharacteristicsEvent event) {
        if (lostCitiesAPI == null) {
            lostCitiesAPI = event.getLostCities();
        }

        if (event.getCharacteristics() == null) {
            return;
        }
        if (!event.getCharacteristics().isCity) {
            return;
        }

        // Built with the same m_46472_() call that isInsideCity uses on its level, so the
        // dimension keys written here match the ones read there.
        ResourceKey<Level> dimension = event.getWorld().m_6018_().m_46472_();
        long chunkKey = ChunkPos.m_45589_(event.getChunkX(), event.getChunkZ());
        // The first city chunk in a dimension creates that dimension's set; adding a chunk already
        // present changes nothing.
        CITY_CHUNKS.computeIfAbsent(dimension, key -> ConcurrentHashMap.newKeySet()).add(chunkKey);
    }

    public static boolean isInsideCity(ServerLevel level, BlockPos pos) {
        // An arithmetic shift by 4 divides by 16 and rounds down, so a block coordinate of 33
        // gives chunk 2 and -1 gives chunk -1, not 0.
        int chunkX = pos.m_123341_() >> 4;
        int chunkZ = pos.m_123343_() >> 4;
        long chunkKey = ChunkPos.m_45589_(chunkX, chunkZ);

        Set<Long> dimensionCities = CITY_CHUNKS.get(level.m_46472_());
        if (dimensionCities != null && dimensionCities.contains(chunkKey)) {
            return true;
        }

        // The volatile field is read once, so the null check and the calls below see the same
        // instance.
        ILostCities api = lostCitiesAPI;
        if (api == null) {
            return false;
        }

        // Any exception from the API is treated as "not a city", so a failed lookup never reaches
        // the caller.
        try {
            ILostCityInformation info = api.getLostInfo(level);
            if (info == null) {
                return false;
            }
            ILostChunkInfo chunkInfo = info.getChunkInfo(chunkX, chunkZ);
            if (chunkInfo == null) {
                return false;
            }
            boolean city = chunkInfo.isCity();
            if (city) {
                // The chunk is cached only when it is a city; a false result is not stored.
                CITY_CHUNKS.computeIfAbsent(level.m_46472_(), key -> ConcurrentHashMap.newKeySet()).add(chunkKey);
            }
            return city;
        } catch (Exception ignored) {
            return false;
        }
    }
}
