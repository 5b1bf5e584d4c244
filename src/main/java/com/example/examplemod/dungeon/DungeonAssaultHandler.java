/*
 * Routes server events to DungeonManager. Each server player in the Level.f_46428_ dimension is
 * checked once every 20 ticks, and the death of a mob tagged as a dungeon guardian is reported
 * with its dungeon key. Both methods are instance listeners, so an instance must be registered on
 * the event bus.
 */
package com.example.examplemod.dungeon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DungeonAssaultHandler {

    /** Проверка раз в секунду (20 тиков). */
    private static final int CHECK_INTERVAL_TICKS = 20;

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Counter values 0, 20, 40 and so on pass, so each player is checked about once a second.
        if (player.f_19797_ % CHECK_INTERVAL_TICKS != 0) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (level.m_46472_() != Level.f_46428_) return;

        DungeonManager.tickPlayer(level, player);
    }

    @SubscribeEvent
    public void onGuardianDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        String key = mob.getPersistentData().m_128461_("pzc_dungeon_guardian");
        // Mobs without the tag read back an empty string and are ignored.
        if (key.isEmpty()) return;
        if (!(mob.m_9236_() instanceof ServerLevel level)) return;
        DungeonManager.onGuardianDeath(level, key, mob);
    }
}
