/*
 * Checks that city chunks reported through the Lost Cities characteristics event are remembered
 * per level and chunk, and that the mod's city lookup turns a block position into that chunk. The
 * shared cache is static, so the test keeps to chunks far from other tests' worlds.
 */
package com.example.examplemod.raider;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.integration.LostCitiesIntegration;

import mcjty.lostcities.api.LostChunkCharacteristics;
import mcjty.lostcities.api.LostCityEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

/** Lost Cities marks city chunks, per dimension. */
class LostCitiesIntegrationTest {
    @Test
    void aCityChunkReportedByLostCitiesCountsAsCity() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            LostChunkCharacteristics city = new LostChunkCharacteristics();
            city.isCity = true;
            // Far-off chunks, so other tests' worlds are not cities (the cache is static).
            MinecraftForge.EVENT_BUS.post(new LostCityEvent.CharacteristicsEvent(level, null, -2000, 3000, city));
            MinecraftForge.EVENT_BUS.post(new LostCityEvent.CharacteristicsEvent(level, null, -2001, 3000,
                    new LostChunkCharacteristics()));

            // Chunk -2000 spans block x -32000 to -31985 and chunk 3000 spans z 48000 to 48015, so
            // this position lies in the city chunk.
            assertTrue(LostCitiesIntegration.isInsideCity(level, new BlockPos(-32000, 70, 48015)));
            // Block x -32001 falls in chunk -2001, which was posted with default, non-city
            // characteristics.
            assertFalse(LostCitiesIntegration.isInsideCity(level, new BlockPos(-32001, 70, 48015)));
            // The same coordinates in a different level are not a city, so entries are keyed by
            // level as well as by chunk.
            assertFalse(LostCitiesIntegration.isInsideCity(game.server.m_129880_(Level.f_46429_), new BlockPos(-32000, 70, 48015)));
        }
    }
}
