/*
 * Redirects WitherBoss's customServerAiStep calls to ForgeEventFactory.onEntityDestroyBlock. An
 * entity ModUtils recognises as the lich cannot break blocks inside a LichData arena that has not
 * been won. All other entities, positions and won arenas get the Forge event's usual answer.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.lich.LichArenaRecord;
import com.example.examplemod.lich.LichData;
import com.example.examplemod.util.ModUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.ForgeEventFactory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * 防止亡灵巫王破坏自己竞技场内的方块。
 * 在 customServerAiStep 调用 ForgeEventFactory#onEntityDestroyBlock 时，
 * 若目标位置在竞技场内且竞技场未被击败，则不破坏方块。
 */
@Mixin(WitherBoss.class)
public abstract class LichWitherNoGriefMixin {

    /**
     * Redirect: 竞技场保护 mixin。
     * 在 WitherBoss 的 AI 步骤中，方块破坏检查前介入，
     * 若目标位置在亡灵巫王竞技场内且竞技场未被击败，则返回 false（禁止破坏），
     * 否则走默认事件逻辑。
     */
    @Redirect(
        method = "customServerAiStep",
        at = @At(value = "INVOKE", target = "Lnet/minecraftforge/event/ForgeEventFactory;onEntityDestroyBlock(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)Z")
    )
    private boolean pzc$keepLichArena(LivingEntity entity, BlockPos pos, BlockState state) {
        // 1) 仅对亡灵巫王生效。
        if (!ModUtils.isLichBoss(entity)) {
            // Non-lich withers go straight to the original Forge call, so event listeners still
            // decide for them.
            return ForgeEventFactory.onEntityDestroyBlock(entity, pos, state);
        }

        // The arena lookup needs a ServerLevel. On any other level type this check is skipped and
        // the event decides.
        if (entity.m_9236_() instanceof ServerLevel level) {
            // 2) 检查目标位置是否在竞技场内且未击败。
            LichArenaRecord arena = null;
            // An exception from the lookup leaves arena null, so a failed query lets the event
            // decide instead of aborting the AI step.
            try {
                arena = LichData.get(level).arenaAt(pos);
            } catch (Exception ignored) {
                // 查询失败时视为不在竞技场内。
            }
            // Returning false here skips the Forge event entirely, so listeners never see these
            // blocked attempts.
            if (arena != null && !arena.won) {
                // 竞技场内且未击败：禁止破坏方块。
                return false;
            }
        }

        // 3) 竞技场外或已击败：走默认事件逻辑。
        return ForgeEventFactory.onEntityDestroyBlock(entity, pos, state);
    }
}
