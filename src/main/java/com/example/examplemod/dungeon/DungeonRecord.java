package com.example.examplemod.dungeon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/** Одно данжен-строение, хранящееся в {@link DungeonData}. */
public class DungeonRecord {

    /** Глубина защищённой зоны ниже нижней границы структуры. */
    public static final int UNDERGROUND_DEPTH = 16;

    public final String key;
    public final DungeonType type;

    /** Мировые границы структуры. */
    public final BlockPos min;
    public final BlockPos max;

    /** Штурм начат. */
    public boolean assaultStarted;

    /** Данжен пройден. */
    public boolean won;

    /** Спавн снаружи уже был. */
    public boolean outsideSpawned;

    /** Позиции блоков барьера. */
    public final List<BlockPos> barriers = new ArrayList<>();

    public DungeonRecord(String key, DungeonType type, BlockPos min, BlockPos max) {
        this.key = key;
        this.type = type;
        this.min = min;
        this.max = max;
    }

    /**
     * Тело структуры вместе с подземной частью; shrinkXZ сужает границы
     * по X и Z.
     */
    public boolean containsBody(BlockPos pos, int shrinkXZ) {
        return pos.m_123341_() >= min.m_123341_() + shrinkXZ && pos.m_123341_() <= max.m_123341_() - shrinkXZ
                && pos.m_123343_() >= min.m_123343_() + shrinkXZ && pos.m_123343_() <= max.m_123343_() - shrinkXZ
                && pos.m_123342_() >= min.m_123342_() - UNDERGROUND_DEPTH && pos.m_123342_() <= max.m_123342_();
    }

    /** Защищённая зона: структура с кольцом в 1 блок по периметру, на 2 блока выше и UNDERGROUND_DEPTH ниже. */
    public boolean protectedContains(BlockPos pos) {
        // For example min Y 60 and max Y 70 give a protected height of 44..72.
        return pos.m_123341_() >= min.m_123341_() - 1 && pos.m_123341_() <= max.m_123341_() + 1
                && pos.m_123343_() >= min.m_123343_() - 1 && pos.m_123343_() <= max.m_123343_() + 1
                && pos.m_123342_() >= min.m_123342_() - UNDERGROUND_DEPTH && pos.m_123342_() <= max.m_123342_() + 2;
    }

    /**
     * Integer division rounds toward zero, so for a negative sum like -5 the centre is -2.
     */
    public int centerX() { return (min.m_123341_() + max.m_123341_()) / 2; }

    public int centerZ() { return (min.m_123343_() + max.m_123343_()) / 2; }
}
