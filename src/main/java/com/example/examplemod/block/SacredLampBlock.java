/*
 * Keeps a registry of lamp positions per dimension. It is filled as the block's m_6807_ hook runs
 * and emptied as m_6810_ runs, each only when level.f_46443_ is false. Static queries then test
 * whether a position lies within RADIUS of any registered lamp, or return the closest such lamp.
 * The registry is one static map shared by every lamp and is held only in memory. A dimension's
 * entry is dropped once its last position is removed.
 */
package com.example.examplemod.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class SacredLampBlock extends Block {
    public static final int RADIUS = 16;
    
    // Статический список всех позиций ламп по измерениям
    private static final Map<ResourceKey<Level>, List<BlockPos>> lampPositions = new ConcurrentHashMap<>();
    
    public SacredLampBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
    
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        if (!level.f_46443_) {
            addLampPosition(level, pos);
        }
    }
    
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        super.m_6810_(state, level, pos, newState, isMoving);
        if (!level.f_46443_) {
            removeLampPosition(level, pos);
        }
    }
    
    private static void addLampPosition(Level level, BlockPos pos) {
        lampPositions.computeIfAbsent(level.m_46472_(), k -> new ArrayList<>()).add(pos.m_7949_());
    }
    
    /**
     * List.remove(Object) drops only the first matching entry, and a position not in the list is
     * ignored.
     */
    private static void removeLampPosition(Level level, BlockPos pos) {
        List<BlockPos> positions = lampPositions.get(level.m_46472_());
        if (positions != null) {
            positions.remove(pos.m_7949_());
            if (positions.isEmpty()) {
                lampPositions.remove(level.m_46472_());
            }
        }
    }
    
    /**
     * Проверяет, находится ли позиция в радиусе лампы
     */
    public static boolean isPositionBlocked(Level level, BlockPos pos) {
        List<BlockPos> positions = lampPositions.get(level.m_46472_());
        if (positions == null || positions.isEmpty()) {
            return false;
        }
        
        // 16 × 16 = 256. The m_123331_ value is compared against this inclusively, so a value of
        // exactly 256 still counts as inside.
        double radiusSq = RADIUS * RADIUS;
        for (BlockPos lampPos : positions) {
            double distSq = lampPos.m_123331_(pos);
            if (distSq <= radiusSq) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Находит ближайшую лампу для позиции
     */
    @Nullable
    public static BlockPos findNearestLamp(Level level, BlockPos pos) {
        List<BlockPos> positions = lampPositions.get(level.m_46472_());
        if (positions == null || positions.isEmpty()) {
            return null;
        }
        
        double radiusSq = RADIUS * RADIUS;
        BlockPos nearest = null;
        double nearestDistSq = Double.MAX_VALUE;
        
        for (BlockPos lampPos : positions) {
            double distSq = lampPos.m_123331_(pos);
            // Strict less-than keeps the earlier list entry on a tie. Lamps beyond the radius are
            // never chosen, so null means none is in range even when the dimension has lamps.
            if (distSq <= radiusSq && distSq < nearestDistSq) {
                nearest = lampPos;
                nearestDistSq = distSq;
            }
        }
        
        return nearest;
    }
}
