/*
 * Describes one raider-held structure: its key, type and box, plus saved assault and win flags and
 * an unsaved retreating flag. containsBody and protectedContains test a block against the box
 * extended vertically. The protected test also widens the box by one block on each horizontal
 * side. RaiderData uses protectedContains to find the record at a position.
 */
package com.example.examplemod.raider;

import net.minecraft.core.BlockPos;

/**
 * 一座被掳略者占领的结构的记录：key、类型、包围盒，以及进攻/胜利状态。
 */
public class RaiderRecord {

    /** 包围盒下方仍算作结构范围的深度(格)。 */
    public static final int UNDERGROUND_DEPTH = 8;

    /** 以 key 作唯一标识——同 key 的旧记录会被覆盖。 */
    public final String key;
    public final RaiderType type;

    /** 结构包围盒。 */
    public final BlockPos min;
    /**
     * min must hold the smaller and max the larger coordinate on each axis. The range tests never
     * swap them, so reversed corners match no block.
     */
    public final BlockPos max;

    /** 是否已经开始进攻该结构。 */
    public boolean assaultStarted;
    /** 是否已打赢(打赢后宝箱才能开出战利品)。 */
    public boolean won;

    /** 运行期状态(不存档)：是否正在撤退。 */
    public transient boolean retreating;

    public RaiderRecord(String key, RaiderType type, BlockPos min, BlockPos max) {
        this.key = key;
        this.type = type;
        this.min = min;
        this.max = max;
    }

    /**
     * 方块是否落在结构本体内：水平方向为包围盒，
     * 竖直方向向下延伸 UNDERGROUND_DEPTH 格、向上延伸 2 格。
     */
    public boolean containsBody(BlockPos pos) {
        // Example: with min Y 60 and max Y 70, Y values 52 through 72 inclusive are inside.
        return pos.m_123341_() >= min.m_123341_() && pos.m_123341_() <= max.m_123341_()
                && pos.m_123343_() >= min.m_123343_() && pos.m_123343_() <= max.m_123343_()
                && pos.m_123342_() >= min.m_123342_() - UNDERGROUND_DEPTH
                && pos.m_123342_() <= max.m_123342_() + 2;
    }

    /** 保护范围：在本体范围基础上水平方向各外扩 1 格。 */
    public boolean protectedContains(BlockPos pos) {
        return pos.m_123341_() >= min.m_123341_() - 1 && pos.m_123341_() <= max.m_123341_() + 1
                && pos.m_123343_() >= min.m_123343_() - 1 && pos.m_123343_() <= max.m_123343_() + 1
                && pos.m_123342_() >= min.m_123342_() - UNDERGROUND_DEPTH
                && pos.m_123342_() <= max.m_123342_() + 2;
    }

    /**
     * Integer division truncates toward zero, so min X -5 and max X 0 give -2.
     */
    public int centerX() { return (min.m_123341_() + max.m_123341_()) / 2; }
    public int centerZ() { return (min.m_123343_() + max.m_123343_()) / 2; }
}
