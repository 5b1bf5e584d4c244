package com.example.examplemod.event;

import com.example.examplemod.lich.LichArenaRecord;
import com.example.examplemod.lich.LichData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Мобы в зоне Арены Лича не спавнятся, пока арена не выиграна;
 * исключение — мобы волны арены (тег {@link #ARENA_WAVE_TAG}).
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LichArenaSpawnBan {
    public static final String ARENA_WAVE_TAG = "pzc_arena_wave";

    private LichArenaSpawnBan() {}

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        if (!(e.getEntity() instanceof Mob mob)) return;
        // Mobs loaded from disk are kept even inside an unwon arena; only fresh spawns are
        // blocked.
        if (e.loadedFromDisk()) return;                      // уже бывший в мире моб
        if (mob.m_6095_() == EntityType.f_20496_) return;
        // Arena wave mobs must carry this tag before they join the level, or they are cancelled
        // too.
        if (mob.getPersistentData().m_128471_(ARENA_WAVE_TAG)) return;  // волна арены

        LichArenaRecord rec = LichData.get(level).arenaAt(mob.m_20183_());
        // Outside any arena, or after it is won, spawning is not touched.
        if (rec != null && !rec.won) e.setCanceled(true);    // отмена спавна в зоне, пока арена не выиграна
    }
}
