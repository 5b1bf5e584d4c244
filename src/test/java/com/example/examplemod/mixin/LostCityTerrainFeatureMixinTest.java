/*
 * Calls the static pzc$tryPlaceSecretMarker step of LostCityTerrainFeatureMixin by reflection on a
 * chest placed in a TestGame level, and checks whether and where a button appears. The first call
 * leaves the space above the chest open and expects no button. The second call closes that side
 * with stone and expects a button in the cleared pocket two blocks along x.
 */
package com.example.examplemod.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import com.example.examplemod.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.properties.AttachFace;

import org.junit.jupiter.api.Test;

/** M: the secret button beside a Lost Cities chest (the marker step is static, so it is called directly). */
class LostCityTerrainFeatureMixinTest {
    @Test
    void aButtonMarksOnlyAChestSealedOnAllSidesAtTheNearestFreeSpot() throws Exception {
        Method marker = LostCityTerrainFeatureMixin.class.getDeclaredMethod("pzc$tryPlaceSecretMarker",
                ServerLevel.class, BlockPos.class);
        marker.setAccessible(true);
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            BlockPos chest = new BlockPos(300, 60, 300);
            BlockPos pocket = new BlockPos(302, 60, 300);
            level.m_7731_(chest, Blocks.f_50087_.m_49966_(), 3);
            // The pocket is cleared so that it is a free spot beside the chest.
            level.m_7731_(pocket, Blocks.f_50016_.m_49966_(), 3);
            // With the space above left open, the chest is not sealed on every side.
            level.m_7731_(chest.m_7494_(), Blocks.f_50016_.m_49966_(), 3);

            marker.invoke(null, level, chest);
            assertTrue(level.m_8055_(pocket).m_60795_(), "an open side: no marker");

            // Once the top is closed with stone, the same call now places the marker.
            level.m_7731_(chest.m_7494_(), Blocks.f_50069_.m_49966_(), 3);
            marker.invoke(null, level, chest);
            assertTrue(level.m_8055_(pocket).m_60713_(Blocks.f_50124_));
            // Every side of the pocket is stone; the first direction tried (down) wins: a ceiling button.
            assertEquals(AttachFace.CEILING, level.m_8055_(pocket).m_61143_(FaceAttachedHorizontalDirectionalBlock.f_53179_));
        }
    }
}
