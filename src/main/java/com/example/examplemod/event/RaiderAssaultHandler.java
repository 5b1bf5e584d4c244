/*
 * Routes two kinds of server events to RaiderManager: a throttled per-player tick and the death of
 * mobs tagged with a raider structure id. It keeps no state of its own.
 */
package com.example.examplemod.event;

import com.example.examplemod.raider.RaiderManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class RaiderAssaultHandler {
    private static final int CHECK_INTERVAL_TICKS = 20;

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Runs once per 20 of the player's ticks rather than every tick.
        if (player.f_19797_ % CHECK_INTERVAL_TICKS != 0) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        // Only players whose level's dimension key equals Level.f_46428_ are passed on.
        if (level.m_46472_() != Level.f_46428_) return;
        RaiderManager.tickPlayer(level, player);
    }

    @SubscribeEvent
    public void onRaiderDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        String idStr = mob.getPersistentData().m_128461_("pzc_raider_structure");
        // An empty id means the mob belongs to no raider structure, so it is skipped.
        if (idStr.isEmpty()) return;
        if (!(mob.m_9236_() instanceof ServerLevel level)) return;
        RaiderManager.onRaiderDeath(level, idStr, mob);
    }
}
