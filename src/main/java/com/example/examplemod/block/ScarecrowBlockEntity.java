/*
 * Grows nearby crops in one batch to make up for game time that passed between the last saved tick
 * and a later load. After each load it waits LOAD_DELAY_TICKS, then measures the game time elapsed
 * since the saved value. It turns that into an expected number of growth steps from the random
 * tick game rule and the owner's farming bonus. It applies those steps to each qualifying crop in
 * a 9 × 9 square at its own height. When several scarecrows reach a crop, only the one with the
 * highest bonus, or the lowest position on a tie, grows it.
 */
package com.example.examplemod.block;

import com.example.examplemod.progression.FarmingHandler;
import com.example.examplemod.registry.ModBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ScarecrowBlockEntity extends BlockEntity {
    private static final String OWNER_TAG = "Owner";
    private static final String FARMING_NODES_TAG = "FarmingNodes";
    private static final String LAST_GAME_TIME_TAG = "LastGameTime";

    private static final int SCARECROW_RADIUS = 4;
    /**
     * Simulated time is capped at 168000 ticks, however long the gap.
     */
    private static final long MAX_OFFLINE_TICKS = 168000L;
    private static final int LOAD_DELAY_TICKS = 20;

    private UUID ownerUUID;
    private int farmingNodes = 0;
    /**
     * -1 marks an entity that has never ticked, or one loaded from a tag without the key.
     */
    private long lastGameTime = -1L;
    private boolean offlineGrowthProcessed = false;
    private int ticksSinceLoad = 0;

    public ScarecrowBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SCARECROW_BE.get(), pos, state);
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_) {
            return;
        }
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        long currentGameTime = serverLevel.m_46467_();
        // A fresh scarecrow, or one from a tag without a saved time, just starts the clock; there
        // is no gap to make up.
        if (lastGameTime < 0L) {
            lastGameTime = currentGameTime;
            offlineGrowthProcessed = true;
            m_6596_();
            return;
        }

        if (!offlineGrowthProcessed) {
            ticksSinceLoad++;
            // The entity waits 20 ticks after load before measuring. lastGameTime stays at the
            // saved value meanwhile, so those ticks count toward the gap.
            if (ticksSinceLoad < LOAD_DELAY_TICKS) {
                return;
            }
            long elapsedTicks = currentGameTime - lastGameTime;
            // A zero or negative gap grows nothing, but the load is still marked as processed.
            if (elapsedTicks > 0L) {
                simulateOfflineGrowth(serverLevel, elapsedTicks);
            }
            offlineGrowthProcessed = true;
            lastGameTime = currentGameTime;
            m_6596_();
            return;
        }

        lastGameTime = currentGameTime;

        // Marks the entity changed once every 20 game ticks, so the saved time lags the real one
        // by under 20 ticks.
        if (currentGameTime % 20L == 0L) {
            m_6596_();
        }
    }

    private void simulateOfflineGrowth(ServerLevel level, long elapsedTicks) {
        if (farmingNodes <= 0) {
            return;
        }

        int randomTickSpeed = level.m_46469_().m_46215_(GameRules.f_46143_);
        if (randomTickSpeed <= 0) {
            return;
        }

        long simulatedTicks = Math.min(elapsedTicks, MAX_OFFLINE_TICKS);
        // The bonus is at most 100% (20 nodes × 5), so the chance tops out at 1.0.
        double farmingChance = Math.min(1.0, getGrowthBonusPercent() / 100.0);
        // ожидаемое число случайных тиков на один блок секции 16x16x16
        double expectedRandomTicks = ((double) simulatedTicks * randomTickSpeed) / 4096.0;
        // Example: the capped 168000 ticks with a random tick speed of 3 give 504000 / 4096 ≈
        // 123.05 expected ticks. At 10 nodes (50%) that is about 61.52 attempts per crop.
        double farmingAttempts = expectedRandomTicks * farmingChance;
        if (farmingAttempts <= 0.0) {
            return;
        }

        for (int x = -SCARECROW_RADIUS; x <= SCARECROW_RADIUS; x++) {
            for (int z = -SCARECROW_RADIUS; z <= SCARECROW_RADIUS; z++) {
                // Only y offset 0 is checked, so crops must sit at the scarecrow's own height.
                BlockPos cropPos = f_58858_.m_7918_(x, 0, z);
                if (!level.m_46805_(cropPos)) {
                    continue;
                }

                BlockState cropState = level.m_8055_(cropPos);
                if (!FarmingHandler.isSupportedCrop(cropState) || !(cropState.m_60734_() instanceof CropBlock crop)) {
                    continue;
                }

                // Skips crops another scarecrow is responsible for, so a crop inside two ranges is
                // grown only once.
                if (!isResponsibleForCrop(level, cropPos) || crop.m_52307_(cropState)) {
                    continue;
                }

                simulateCrop(level, cropPos, crop, cropState, farmingAttempts);
            }
        }
    }

    /**
     * Scans the 9 × 9 square around the crop, which holds exactly the same-height scarecrows whose
     * own square reaches that crop. A stronger neighbor wins; on equal bonus, the one ordered
     * first by comparePositions wins. Example: two 50% scarecrows at x 0 and x 3 on one row both
     * reach a crop at x 1, and the one at x 3 defers because x 0 compares lower.
     */
    private boolean isResponsibleForCrop(ServerLevel level, BlockPos cropPos) {
        int myBonus = getGrowthBonusPercent();
        for (int x = -SCARECROW_RADIUS; x <= SCARECROW_RADIUS; x++) {
            for (int z = -SCARECROW_RADIUS; z <= SCARECROW_RADIUS; z++) {
                BlockPos otherPos = cropPos.m_7918_(x, 0, z);
                if (otherPos.equals(f_58858_) || !level.m_46805_(otherPos)) {
                    continue;
                }

                BlockEntity blockEntity = level.m_7702_(otherPos);
                if (!(blockEntity instanceof ScarecrowBlockEntity other)) {
                    continue;
                }

                int otherBonus = other.getGrowthBonusPercent();
                if (otherBonus > myBonus) {
                    return false;
                }
                if (otherBonus == myBonus && comparePositions(otherPos, f_58858_) < 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Orders by x, then z, then y. The rule only needs every scarecrow to apply the same ordering
     * so that ties resolve the same way from each side.
     */
    private static int comparePositions(BlockPos first, BlockPos second) {
        int xCompare = Integer.compare(first.m_123341_(), second.m_123341_());
        if (xCompare != 0) {
            return xCompare;
        }
        int zCompare = Integer.compare(first.m_123343_(), second.m_123343_());
        if (zCompare != 0) {
            return zCompare;
        }
        return Integer.compare(first.m_123342_(), second.m_123342_());
    }

    private void simulateCrop(ServerLevel level, BlockPos cropPos, CropBlock crop, BlockState initialState, double farmingAttempts) {
        BlockState state = initialState;
        int currentAge = crop.m_52305_(state);
        int maxAge = crop.m_7419_();
        if (currentAge >= maxAge) {
            return;
        }

        if (level.m_45524_(cropPos, 0) < 9) {
            return;
        }

        // The whole part is applied outright, and the fraction becomes one extra attempt with that
        // probability: 61.52 gives 61, plus a 52% chance of 62.
        int attempts = (int) Math.floor(farmingAttempts);
        double fractional = farmingAttempts - attempts;
        if (level.f_46441_.m_188500_() < fractional) {
            attempts++;
        }
        if (attempts <= 0) {
            return;
        }

        // Caps the attempts at the steps left to full growth: age 2 of max 7 allows at most 5
        // steps.
        attempts = Math.min(attempts, maxAge - currentAge);
        for (int i = 0; i < attempts; i++) {
            // The state is reread each step because the previous step changed it. The loop stops
            // at the first failed condition rather than skipping that step.
            state = level.m_8055_(cropPos);
            if (state.m_60734_() != crop) {
                return;
            }
            if (crop.m_52307_(state)) {
                return;
            }

            if (!level.m_8055_(cropPos.m_7495_()).m_60713_(Blocks.f_50093_)) {
                return;
            }

            int age = crop.m_52305_(state);
            if (age >= crop.m_7419_()) {
                return;
            }
            // Each step raises the age by exactly one.
            level.m_7731_(cropPos, crop.m_52289_(age + 1), 2);
        }
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public boolean hasOwner() {
        return ownerUUID != null;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
        m_6596_();
    }

    public int getFarmingNodes() {
        return farmingNodes;
    }

    public void setFarmingNodes(int farmingNodes) {
        // 0..20 nodes means a 0..100% bonus, at 5% per node.
        this.farmingNodes = Math.max(0, Math.min(20, farmingNodes));
        m_6596_();
    }

    public int getGrowthBonusPercent() {
        return farmingNodes * 5;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (ownerUUID != null) {
            tag.m_128362_(OWNER_TAG, ownerUUID);
        }
        tag.m_128405_(FARMING_NODES_TAG, farmingNodes);
        // The time is written even when it is -1. That value loads back as -1 and restarts the
        // clock without offline growth.
        tag.m_128356_(LAST_GAME_TIME_TAG, lastGameTime);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128403_(OWNER_TAG)) {
            ownerUUID = tag.m_128342_(OWNER_TAG);
        } else {
            ownerUUID = null;
        }
        farmingNodes = Math.max(0, Math.min(20, tag.m_128451_(FARMING_NODES_TAG)));
        if (tag.m_128441_(LAST_GAME_TIME_TAG)) {
            lastGameTime = tag.m_128454_(LAST_GAME_TIME_TAG);
        } else {
            lastGameTime = -1L;
        }
        // Every load arms exactly one catch-up run after the delay.
        offlineGrowthProcessed = false;
        ticksSinceLoad = 0;
    }
}
