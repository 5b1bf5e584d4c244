/*
 * Keeps players from changing structure sites that RaiderManager tracks, and runs only on the
 * server. A break of a block that RaiderManager protects is cancelled and shows a particle and
 * sound bounce. Explosions still go off but drop protected positions from their block list.
 * Right-clicks on chests inside an active structure's area are denied.
 */
package com.example.examplemod.event;

import com.example.examplemod.raider.RaiderManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Защита территории строения: нельзя ломать защищённые блоки и открывать
 * сундуки на участке активного строения. Взрывы не разрушают
 * защищённые блоки.
 */
public class RaiderProtectionHandler {

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        // RaiderManager decides whether this break counts as protected; a false result leaves the
        // break alone.
        if (!RaiderManager.protectOnBreak(level, pos)) return;

        event.setCanceled(true);
        rebound(level, pos); // частицы и звук отскока
    }

    @SubscribeEvent
    public void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Protected positions are removed from the list, so the explosion still damages entities
        // and breaks other blocks.
        event.getAffectedBlocks().removeIf(pos -> RaiderManager.isProtected(level, pos));
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        // Only chest blocks are checked, so other blocks in the area can still be used.
        if (!(level.m_8055_(pos).m_60734_() instanceof ChestBlock)) return;
        // Только сундуки внутри участка активного строения
        if (RaiderManager.activeAt(level, pos) == null) return;

        // The block use is denied and the event is cancelled, so the chest does not open.
        event.setUseBlock(Event.Result.DENY);
        event.setCanceled(true);
    }

    private static void rebound(ServerLevel level, BlockPos pos) {
        // Six particles start at the block centre, 0.7 up, spread 0.3 on each axis, with speed
        // 0.02.
        level.m_8767_(ParticleTypes.f_123797_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.7, pos.m_123343_() + 0.5,
                6, 0.3, 0.3, 0.3, 0.02);
        // Played at volume 0.6 and pitch 1.4 in the blocks category. The null player means no one
        // is left out of hearing it.
        level.m_5594_(null, pos, SoundEvents.f_12346_, SoundSource.BLOCKS, 0.6F, 1.4F);
    }
}
