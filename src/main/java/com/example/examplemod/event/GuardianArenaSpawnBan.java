package com.example.examplemod.event;

import com.example.examplemod.guardian.GuardianArenaRecord;
import com.example.examplemod.guardian.GuardianData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Блокирует спавн посторонних мобов в аренах Стража, пока арена не выиграна.
// Волны Стража помечены "pzc_arena_wave" в persistent data.
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GuardianArenaSpawnBan {
    public static final String ARENA_WAVE_TAG = "pzc_arena_wave";

    private GuardianArenaSpawnBan() {}

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        // Mobs loaded from disk are never cancelled, so chunk reloads keep existing mobs; only new
        // spawns are blocked.
        if (event.loadedFromDisk()) return;

        // этот тип мобов не блокируется
        if (mob.m_6095_() == EntityType.f_20563_) return;
        // Arena waves carry this tag and are always allowed, or the arena could never fill.
        if (mob.getPersistentData().m_128471_(ARENA_WAVE_TAG)) return;

        // блокируем спавн, если тут арена Стража и она ещё не выиграна
        GuardianArenaRecord arena = GuardianData.get(level).arenaAt(mob.m_20183_());
        // Positions outside every arena are unaffected.
        if (arena == null) return;
        if (!arena.won) {
            event.setCanceled(true);
        }
    }
}
