/*
 * Hooks the end of the stronghold portal room's postProcess. It scans every position of the box
 * passed in and overwrites any block matching either of two block types with the default state of
 * a third block.
 */
package com.example.examplemod.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.structures.StrongholdPieces;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StrongholdPieces.PortalRoom.class)
public abstract class StrongholdPortalRoomMixin {
    /**
     * Injecting at RETURN makes the scan run after the method's own placement steps, so it sees
     * what the piece has just written.
     */
    @Inject(method = "postProcess", at = @At("RETURN"))
    private void pzc$removeEndPortal(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator, RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pos, CallbackInfo ci) {
        // One mutable position is reused for every cell, so the triple loop allocates nothing per
        // block.
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        // Both bounds on each axis are inclusive, so a box whose two x bounds are equal still gets
        // one column scanned.
        for (int x = box.m_162395_(); x <= box.m_162399_(); x++) {
            for (int y = box.m_162396_(); y <= box.m_162400_(); y++) {
                for (int z = box.m_162398_(); z <= box.m_162401_(); z++) {
                    mutable.m_122178_(x, y, z);
                    if (level.m_8055_(mutable).m_60713_(Blocks.f_50258_) || level.m_8055_(mutable).m_60713_(Blocks.f_50257_)) {
                        // The write passes flag value 2. Positions holding neither matched type
                        // are left untouched.
                        level.m_7731_(mutable, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }
    }
}
