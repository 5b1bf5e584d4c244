package com.example.examplemod.lich;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Грифер-защита внутри арены Иссушителя: защищённые блоки нельзя ломать и
 * ставить (отскок с эффектом), а взрыв Крипера/прочего не сносит арену.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LichProtectionHandler {

    private LichProtectionHandler() {}

    /** Ломать защищённый блок арены нельзя; ломка ячейки сборки запускает призыв. */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockPos pos = event.getPos();
        LichData data = LichData.get(level);
        LichArenaRecord arena = data.arenaAt(pos);

        // Ломание ячейки сборки до призыва запускает призыв (не отскок).
        if (arena != null && !arena.won && LichSummonTrigger.isConstructCell(arena, pos)) {
            event.setCanceled(true);
            LichSummonTrigger.trigger(level, arena);
            return;
        }

        if (data.isProtected(pos)) {
            event.setCanceled(true);
            rebound(level, pos);
        }
    }

    /** Ставить блоки на защищённые позиции нельзя. */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockPos pos = event.getPos();
        LichData data = LichData.get(level);
        if (data.isProtected(pos)) {
            event.setCanceled(true);
            rebound(level, pos);
        }
    }

    /** Взрыв не сносит блоки защищённой арены. */
    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        LichData data = LichData.get(level);
        // Only protected positions are dropped from the list; the explosion still damages entities
        // and other blocks.
        event.getAffectedBlocks().removeIf(data::isProtected);
    }

    private static void rebound(ServerLevel level, BlockPos pos) {
        level.m_8767_(ParticleTypes.f_123797_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                6, 0.25, 0.25, 0.25, 0.02);
        level.m_5594_(null, pos, SoundEvents.f_12346_,
                SoundSource.BLOCKS, 0.6F, 1.4F);
    }
}
