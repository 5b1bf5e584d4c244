/*
 * Cancels block breaking and entity block placing at positions that WardenData.isProtected
 * reports, with particles and a sound at the block as feedback. It also removes protected
 * positions from explosion block lists, so an explosion still happens but leaves those blocks
 * standing. WardenData is fetched from the level again on every event, and non-server levels are
 * ignored.
 */
package com.example.examplemod.warden;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WardenProtectionHandler {

    private WardenProtectionHandler() {
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        if (WardenData.get(level).isProtected(pos)) {
            event.setCanceled(true);
            rebound(level, pos);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        if (WardenData.get(level).isProtected(pos)) {
            event.setCanceled(true);
            rebound(level, pos);
        }
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        WardenData data = WardenData.get(level);
        // Only the affected block list is filtered; entities hit by the explosion are unchanged.
        event.getAffectedBlocks().removeIf(data::isProtected);
    }

    private static void rebound(ServerLevel level, BlockPos pos) {
        // Six f_123797_ particles at the block centre with a 0.25 spread, followed by f_12346_ at
        // volume 0.6 and pitch 1.4.
        level.m_8767_(ParticleTypes.f_123797_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                6, 0.25, 0.25, 0.25, 0.02);
        level.m_5594_(null, pos, SoundEvents.f_12346_, SoundSource.BLOCKS, 0.6F, 1.4F);
    }
}
