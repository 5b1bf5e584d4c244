/*
 * Cancels Lost Cities' handleSpawner at its head so each spawner spot becomes a "minecraft:chest"
 * block entity tagged with one of four vanilla loot tables and a random seed. The block entity tag
 * is handed to the chunk during generation, while the marker step is queued on GlobalTodo and
 * later runs against a ServerLevel. That step places a button only if the chest is enclosed on all
 * six sides, choosing the nearest valid spot within two blocks of the chest on every axis.
 */
package com.example.examplemod.mixin;

import mcjty.lostcities.worldgen.GlobalTodo;
import mcjty.lostcities.worldgen.LostCityTerrainFeature;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import mcjty.lostcities.worldgen.lost.cityassets.IBuildingPart;
import mcjty.lostcities.worldgen.lost.cityassets.Palette;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 修改 Lost Cities 的 handleSpawner 方法，将刷怪笼替换为带随机战利品表的宝箱。
 * 战利品表从 4 个原版宝箱战利品表中随机选一个。
 *
 * 秘密按钮标记：
 * - 只有宝箱六个方向都被封住时，才在附近的空位放一个按钮作为标记
 * - 在搜索范围内选离宝箱最近的可放置位置
 */
@Mixin(value = LostCityTerrainFeature.class, remap = false)
public abstract class LostCityTerrainFeatureMixin {

    /**
     * The index is drawn from the world random using the array length, so each entry is equally
     * likely and new entries join the draw automatically.
     */
    @Unique
    private static final ResourceLocation[] PZC_LOOT_TABLES = {
        new ResourceLocation("minecraft", "chests/simple_dungeon"),
        new ResourceLocation("minecraft", "chests/abandoned_mineshaft"),
        new ResourceLocation("minecraft", "chests/stronghold_corridor"),
        new ResourceLocation("minecraft", "chests/stronghold_crossing")
    };

    /**
     * 按钮搜索范围（每个坐标轴上相对宝箱的最大偏移）。
     */
    @Unique
    private static final int PZC_MARKER_SEARCH_RANGE = 2;

    /**
     * 注入 handleSpawner，将刷怪笼方块替换为带随机战利品的宝箱。
     */
    @Inject(method = "handleSpawner", at = @At("HEAD"), cancellable = true)
    private void pzc$replaceSpawnerWithChest(
            BuildingInfo info, IBuildingPart part, int oy, WorldGenLevel world,
            int rx, int rz, int y, BlockState blockState, Palette.Info paletteInfo,
            CallbackInfoReturnable<BlockState> cir) {

        // The coordinates written into the tag must match this position so the chunk ties the
        // block entity data to the block returned below.
        BlockPos chestPos = info.getRelativePos(rx, oy + y, rz);
        CompoundTag chestTag = new CompoundTag();
        chestTag.m_128405_("x", chestPos.m_123341_());
        chestTag.m_128405_("y", chestPos.m_123342_());
        chestTag.m_128405_("z", chestPos.m_123343_());
        chestTag.m_128359_("id", "minecraft:chest");
        CompoundTag forgeData = new CompoundTag();
        // Flags this block entity as created here, under a ForgeData compound.
        forgeData.m_128379_("pzc_lostcities_chest", true);
        chestTag.m_128365_("ForgeData", forgeData);

        // pick a loot table at random
        ResourceLocation lootTable = PZC_LOOT_TABLES[world.m_213780_().m_188503_(PZC_LOOT_TABLES.length)];
        // Only the table name and a LootTableSeed from the same random are stored. No items are
        // inserted at this point.
        chestTag.m_128359_("LootTable", lootTable.toString());
        chestTag.m_128356_("LootTableSeed", world.m_213780_().m_188505_());
        world.m_46865_(chestPos).m_5604_(chestTag);

        // 秘密按钮标记延迟到 GlobalTodo 处理时放置
        GlobalTodo.get(world.m_6018_()).addTodo(chestPos, level -> pzc$tryPlaceSecretMarker(level, chestPos));

        // The returned Blocks.f_50087_ default state is what Lost Cities places instead of a
        // spawner.
        cir.setReturnValue(Blocks.f_50087_.m_49966_());
    }

    /**
     * 尝试放置秘密按钮标记。
     * 只有宝箱六个方向都没有空位时才放置。
     */
    @Unique
    private static void pzc$tryPlaceSecretMarker(ServerLevel level, BlockPos chestPos) {
        // 宝箱已不在时不放置
        if (!level.m_8055_(chestPos).m_60713_(Blocks.f_50087_)) return;

        // 宝箱六个方向都被封住时才放置标记
        for (Direction direction : Direction.values()) {
            // A single free neighbour ends the method, so a chest open on any side gets no marker.
            BlockPos neighbourPos = chestPos.m_121945_(direction);
            if (pzc$isFreeSpace(level, neighbourPos)) {
                return;
            }
        }

        // The best candidate starts empty at the largest distance, so the first valid spot is
        // taken until a nearer one appears.
        BlockPos bestButtonPos = null;
        Direction bestSupportDirection = null;
        double bestDistance = Double.MAX_VALUE;

        // Scans a 5×5×5 cube around the chest, 124 positions besides the chest itself.
        for (int dx = -PZC_MARKER_SEARCH_RANGE; dx <= PZC_MARKER_SEARCH_RANGE; dx++) {
            for (int dy = -PZC_MARKER_SEARCH_RANGE; dy <= PZC_MARKER_SEARCH_RANGE; dy++) {
                for (int dz = -PZC_MARKER_SEARCH_RANGE; dz <= PZC_MARKER_SEARCH_RANGE; dz++) {
                    BlockPos buttonPos = chestPos.m_7918_(dx, dy, dz);
                    if (buttonPos.equals(chestPos)) continue;
                    if (!pzc$isFreeSpace(level, buttonPos)) continue;

                    for (Direction direction : Direction.values()) {
                        BlockPos supportPos = buttonPos.m_121945_(direction.m_122424_());
                        level.m_8055_(supportPos);
                        // supportPos must be occupied, so free positions are skipped as supports.
                        if (pzc$isFreeSpace(level, supportPos)) continue;

                        BlockState buttonState = pzc$createButtonState(direction);
                        // The state built for this direction must also pass m_60710_ at buttonPos
                        // before its distance counts.
                        if (buttonState.m_60710_(level, buttonPos)) {
                            double distance = chestPos.m_123331_(buttonPos);
                            // Only a strictly smaller m_123331_ value replaces the best. Ties keep
                            // whichever candidate came first in dx, dy, dz, then direction order.
                            if (distance < bestDistance) {
                                bestDistance = distance;
                                bestButtonPos = buttonPos.m_7949_();
                                bestSupportDirection = direction;
                            }
                        }
                    }
                }
            }
        }

        // No free spot with an occupied support in range means no marker.
        if (bestButtonPos == null || bestSupportDirection == null) return;

        BlockState finalButtonState = pzc$createButtonState(bestSupportDirection);
        // Both checks are repeated just before placing. Flag 3 updates neighbours and sends the
        // change to clients.
        if (!pzc$isFreeSpace(level, bestButtonPos)) return;
        if (!finalButtonState.m_60710_(level, bestButtonPos)) return;
        level.m_7731_(bestButtonPos, finalButtonState, 3);
    }

    @Unique
    private static boolean pzc$isFreeSpace(ServerLevel level, BlockPos pos) {
        // Free means m_60795_ or m_247087_ holds for the state, so a chest surrounded only by such
        // blocks does not count as enclosed.
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return true;
        return state.m_247087_();
    }

    /**
     * 根据支撑方向创建按钮的 BlockState。
     */
    @Unique
    private static BlockState pzc$createButtonState(Direction directionFromSupport) {
        BlockState state = Blocks.f_50124_.m_49966_();
        // UP gives AttachFace.FLOOR and DOWN gives AttachFace.CEILING, both with f_54117_ fixed at
        // NORTH. Any horizontal direction gives AttachFace.WALL with f_54117_ set to that
        // direction.
        if (directionFromSupport == Direction.UP) {
            return state.m_61124_(FaceAttachedHorizontalDirectionalBlock.f_53179_, AttachFace.FLOOR)
                        .m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.NORTH);
        }
        if (directionFromSupport == Direction.DOWN) {
            return state.m_61124_(FaceAttachedHorizontalDirectionalBlock.f_53179_, AttachFace.CEILING)
                        .m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.NORTH);
        }
        return state.m_61124_(FaceAttachedHorizontalDirectionalBlock.f_53179_, AttachFace.WALL)
                    .m_61124_(HorizontalDirectionalBlock.f_54117_, directionFromSupport);
    }
}
