package com.example.examplemod.event;

import com.example.examplemod.warden.WardenArenaRecord;
import com.example.examplemod.warden.WardenData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Until an arena's Warden fight is won, no newly spawned mob may enter the
 * arena area. The Warden itself and arena waves (marked with a tag) are let in.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WardenArenaSpawnBan {

    /**
     * A mob with this tag in its persistent data is let through. It has to be set before the mob
     * joins the level.
     */
    public static final String ARENA_WAVE_TAG = "pzc_arena_wave";

    private WardenArenaSpawnBan() {
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        // Entities loaded from disk are left alone, so mobs saved inside an arena still come back
        // when their chunk reloads.
        if (event.loadedFromDisk()) {
            return;
        }
        if (mob.m_6095_() == EntityType.f_217015_) {
            return;
        }
        if (mob.getPersistentData().m_128471_(ARENA_WAVE_TAG)) {
            return;
        }
        // An arena blocks spawns only while a record exists at the mob's position and has not been
        // won. Outside any arena, a null record lets the mob in.
        WardenArenaRecord record = WardenData.get(level).arenaAt(mob.m_20183_());
        if (record != null && !record.won) {
            event.setCanceled(true);
        }
    }
}
