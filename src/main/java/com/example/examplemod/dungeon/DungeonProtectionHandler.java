/*
 * Applies DungeonManager's protection rules to three server-side events. Protected block breaks
 * are cancelled with a small particle and sound effect. Protected positions are removed from an
 * explosion's block list. Chests inside an active dungeon cannot be opened. Client-side events
 * stop at the ServerLevel check.
 */
package com.example.examplemod.dungeon;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Защищает блоки данжена от ломания и взрывов и запечатывает сундуки
 * в активном данжене.
 */
public class DungeonProtectionHandler {

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        if (!DungeonManager.protectOnBreak(level, pos)) return;
        // Cancelling the event keeps the block; rebound only adds feedback at its position.
        event.setCanceled(true);
        rebound(level, pos);
    }

    @SubscribeEvent
    public void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // The explosion still goes off; only protected blocks are spared, and the other blocks in
        // the list still break.
        event.getAffectedBlocks().removeIf(pos -> DungeonManager.isProtected(level, pos));
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        if (!(level.m_8055_(pos).m_60734_() instanceof ChestBlock)) return;
        // Сундуки в активном данжене запечатаны.
        if (DungeonManager.activeAt(level, pos) == null) return;
        // Both the DENY result and cancellation are set so the chest is not opened.
        event.setUseBlock(Event.Result.DENY);
        event.setCanceled(true);
        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_5661_(
                    Component.m_237115_("message.pzc.dungeon.chest_sealed"), true);
        }
    }

    /** Лёгкая "отдача" - частицы и звук при попытке сломать защищённый блок. */
    private static void rebound(ServerLevel level, BlockPos pos) {
        // Six particles are centred on the block at 0.7 height with a spread of 0.3 on each axis;
        // the null player argument plays the sound for everyone nearby.
        level.m_8767_(ParticleTypes.f_123797_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.7, pos.m_123343_() + 0.5,
                6, 0.3, 0.3, 0.3, 0.02);
        level.m_5594_(null, pos, SoundEvents.f_12346_, SoundSource.BLOCKS, 0.6f, 1.4f);
    }
}
