/*
 * Lets scarecrows speed up four crop blocks. On a pre-growth event for a supported crop on a
 * server level, the highest growth bonus among scarecrow block entities in the 9x9 square at the
 * crop's height becomes a percent chance to force that growth step. isSupportedCrop is also used
 * by FarmingXpHandler to pick which broken blocks give farming XP.
 */
package com.example.examplemod.progression;

import com.example.examplemod.block.ScarecrowBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Обрабатывает рост поддерживаемых культур под воздействием пугал.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FarmingHandler {
    /**
     * Радиус поиска пугал относительно растущей культуры.
     */
    private static final int SCARECROW_RADIUS = 4;

    private FarmingHandler() {
    }

    /**
     * Проверяет, относится ли блок к поддерживаемым культурам.
     */
    public static boolean isSupportedCrop(BlockState state) {
        Block block = state.m_60734_();
        return block == Blocks.f_50092_
            || block == Blocks.f_50249_
            || block == Blocks.f_50250_
            || block == Blocks.f_50444_;
    }

    @SubscribeEvent
    public static void onCropGrow(BlockEvent.CropGrowEvent.Pre event) {
        if (event.getLevel() instanceof ServerLevel level) {
            BlockPos cropPos = event.getPos();
            BlockState cropState = level.m_8055_(cropPos);
            if (!isSupportedCrop(cropState)) {
                return;
            }

            int bestBonus = findBestScarecrowBonus(level, cropPos);
            if (bestBonus <= 0) {
                return;
            }

            // A bonus of 25 gives a chance of 0.25, so about one event in four is set to ALLOW.
            // Otherwise the result is left unchanged.
            double chance = bestBonus / 100.0D;
            if (level.f_46441_.m_188500_() < chance) {
                event.setResult(Event.Result.ALLOW);
            }
        }
    }

    /**
     * Перебирает соседние позиции и возвращает максимально высокий бонус от пугал.
     */
    private static int findBestScarecrowBonus(ServerLevel level, BlockPos cropPos) {
        int bestBonus = 0;
        for (int x = -SCARECROW_RADIUS; x <= SCARECROW_RADIUS; x++) {
            for (int z = -SCARECROW_RADIUS; z <= SCARECROW_RADIUS; z++) {
                BlockPos scarecrowPos = cropPos.m_7918_(x, 0, z);
                if (!level.m_46805_(scarecrowPos)) {
                    continue;
                }
                BlockEntity blockEntity = level.m_7702_(scarecrowPos);
                if (blockEntity instanceof ScarecrowBlockEntity scarecrow) {
                    int bonus = scarecrow.getGrowthBonusPercent();
                    if (bonus > bestBonus) {
                        bestBonus = bonus;
                    }
                    // A bonus of 100 or more ends the scan early and returns 100, capping the
                    // chance at 1.0. A lower best is returned as found.
                    if (bestBonus >= 100) {
                        return 100;
                    }
                }
            }
        }
        return bestBonus;
    }
}
