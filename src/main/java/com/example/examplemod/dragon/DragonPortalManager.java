/*
 * Builds a summoner's portal arena and tears its portal down again, keeping one portal centre per
 * summoner in DragonData. startBuild picks a spot 20 blocks ahead of the player, drops it to the
 * ground and lays a 9x9 floor. It then clears the space above, rings a 3x3 centre with frame
 * blocks, fills that centre with portal blocks and stores the centre. destroyPortal looks that
 * centre up, removes only portal and frame blocks around it and deletes the record, so a later
 * startBuild builds anew.
 */
package com.example.examplemod.dragon;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EndPortalFrameBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class DragonPortalManager {

    private static final int PAD_HALF = 4; // плошадка 9x9
    private static final int CLEAR_HEIGHT = 6;

    private DragonPortalManager() {}

    /**
     * Строит платформу и портал 3x3 перед призывателем.
     * Если портал уже существует - возвращает его.
     */
    public static BlockPos startBuild(ServerLevel level, ServerPlayer summoner) {
        DragonData data = DragonData.get(level);

        // A stored centre means a portal was already built; it is returned as is, with no blocks
        // rebuilt or checked.
        BlockPos existing = data.getPortal(summoner.m_20148_());
        if (existing != null) {
            summoner.m_213846_(Component.m_237115_("message.pzc.dragon.already")
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            return existing;
        }

        // The spot is twenty blocks along the summoner's horizontal facing, then one block down;
        // findGround searches downward from there.
        BlockPos target = summoner.m_20183_()
                .m_5484_(summoner.m_6350_(), 20)
                .m_7495_();

        int cx = target.m_123341_();
        int floorY = findGround(level, target);
        int cz = target.m_123343_();

        // Платформа
        for (int dx = -PAD_HALF; dx <= PAD_HALF; dx++) {
            for (int dz = -PAD_HALF; dz <= PAD_HALF; dz++) {
                level.m_7731_(new BlockPos(cx + dx, floorY, cz + dz),
                        Blocks.f_50222_.m_49966_(), 3);
            }
        }
        // Расчистить пространство над площадкой
        for (int dx = -PAD_HALF; dx <= PAD_HALF; dx++) {
            for (int dz = -PAD_HALF; dz <= PAD_HALF; dz++) {
                for (int dy = 1; dy <= CLEAR_HEIGHT; dy++) {
                    BlockPos p = new BlockPos(cx + dx, floorY + dy, cz + dz);
                    if (!level.m_8055_(p).m_60795_()) {
                        // Only blocks that are not already air are replaced, using flag 2 instead
                        // of the 3 used for the floor, so neighbour updates are not sent.
                        level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }

        // Рамка вокруг центра 3x3: y = floorY+1
        int py = floorY + 1;
        // Frames are placed after the clearing loop, which would otherwise erase this layer at
        // floorY+1. Each pass places one frame per side, so i = -1..1 gives twelve frames at
        // offset 2, and the four corners (±2, ±2) stay empty.
        for (int i = -1; i <= 1; i++) {
            // Фреймы смотрят к центру.
            placeFrame(level, new BlockPos(cx + i, py, cz - 2), Direction.SOUTH);
            placeFrame(level, new BlockPos(cx + i, py, cz + 2), Direction.NORTH);
            placeFrame(level, new BlockPos(cx - 2, py, cz + i), Direction.EAST);
            placeFrame(level, new BlockPos(cx + 2, py, cz + i), Direction.WEST);
        }

        // End Portal в центре 3x3
        BlockState portal = Blocks.f_50257_.m_49966_();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                level.m_7731_(new BlockPos(cx + dx, py, cz + dz), portal, 3);
            }
        }

        BlockPos portalPos = new BlockPos(cx, py, cz);
        data.setPortal(summoner.m_20148_(), portalPos);

        summoner.m_213846_(Component.m_237110_("message.pzc.dragon.portal_ready", cx, py, cz)
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));

        return portalPos;
    }

    /** Полностью убрать портал призывателя (платформа остаётся). */
    public static void destroyPortal(ServerLevel anyLevel, UUID summoner) {
        if (anyLevel == null || anyLevel.m_7654_() == null || summoner == null) return;
        // Whatever level is passed in, both the record lookup and the block removal use the level
        // held in overworld.
        ServerLevel overworld = anyLevel.m_7654_().m_129783_();
        DragonData data = DragonData.get(overworld);
        BlockPos center = data.getPortal(summoner);
        if (center == null) return;

        int cx = center.m_123341_();
        int cy = center.m_123342_();
        int cz = center.m_123343_();
        // Очищаем блоки end portal на 3x3 + рамку
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                BlockPos p = new BlockPos(cx + dx, cy, cz + dz);
                BlockState st = overworld.m_8055_(p);
                if (st.m_60713_(Blocks.f_50257_) || st.m_60713_(Blocks.f_50258_)) {
                    overworld.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        data.removePortal(summoner);
    }

    /** Фрейм с указанным facing и вставленным оком. */
    private static void placeFrame(ServerLevel level, BlockPos pos, Direction facing) {
        level.m_7731_(pos, Blocks.f_50258_.m_49966_()
                .m_61124_(EndPortalFrameBlock.f_53042_, facing)
                .m_61124_(EndPortalFrameBlock.f_53043_, true), 3);
    }

    /**
     * Walks down from target one block per step, checking at most 10 positions, and treats the
     * first block that is neither air nor replaceable as ground, returning the height one above
     * it. Example: target y 70 with the first solid block at y 67 gives 68. If none is found,
     * target's own y is used.
     */
    private static int findGround(ServerLevel level, BlockPos target) {
        BlockPos pos = target.m_122032_();
        for (int i = 0; i < 10; i++) {
            if (!level.m_8055_(pos).m_60795_() && !level.m_8055_(pos).m_247087_()) {
                return pos.m_123342_() + 1;
            }
            pos = pos.m_7495_();
        }
        return target.m_123342_();
    }
}
