/*
 * Turns won Guardian arenas back into air once their boss is gone. At the end phase of each server
 * tick, every queued removal advances. A slower scan over all levels queues arenas that are built,
 * won and not already queued, and whose recorded boss is not found in the arena box. Queued work
 * lives in the static DECAYS map, keyed by arena key. When the last slice of an arena is cleared,
 * its record is removed from GuardianData and the entry leaves the map.
 */
package com.example.examplemod.guardian;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Автоматическое разрушение арен Стража после победы.
 *
 * Арена разбирается сверху вниз горизонтальными слоями, по несколько слоёв
 * за сервер-тик. Пока в 20 блоках от центра есть живые игроки (не наблюдатели),
 * разрушение не начинается и проверяется позже.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GuardianArenaBuilder {

    /**
     * At 5 slices per tick, an arena 12 layers tall is cleared over 3 ticks: 5, 5, then 2 layers.
     */
    private static final int DECAY_SLICES_PER_TICK = 5;
    private static final double DECAY_RADIUS = 20.0D;

    private static final class Decay {
        final ServerLevel level;
        final GuardianArenaRecord record;
        final List<List<BlockPos>> slices;
        /**
         * Index of the next slice to clear; slices run from the top layer down.
         */
        int slice;

        Decay(ServerLevel level, GuardianArenaRecord record, List<List<BlockPos>> slices) {
            this.level = level;
            this.record = record;
            this.slices = slices;
        }
    }

    // Ключ арены -> разрушение; после замены блоков воздухом запись удаляется из saved data.
    private static final Map<String, Decay> DECAYS = new LinkedHashMap<>();

    private GuardianArenaBuilder() {}

    /**
     * Builds every position up front, one list per y level from max to min inclusive, so memory
     * grows with arena volume. A key already queued is ignored. If min y exceeds max y, no slices
     * are built and the next tick removes the record at once.
     */
    public static void enqueueDecay(ServerLevel level, GuardianArenaRecord record) {
        if (record == null || DECAYS.containsKey(record.key)) return;
        List<List<BlockPos>> slices = new ArrayList<>();
        for (int y = record.max.m_123342_(); y >= record.min.m_123342_(); y--) {
            List<BlockPos> slice = new ArrayList<>();
            for (int x = record.min.m_123341_(); x <= record.max.m_123341_(); x++) {
                for (int z = record.min.m_123343_(); z <= record.max.m_123343_(); z++) {
                    slice.add(new BlockPos(x, y, z));
                }
            }
            slices.add(slice);
        }
        DECAYS.put(record.key, new Decay(level, record, slices));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        if (server == null) return;
        tickDecays(server);
        // Раз в 40 тиков ищем выигранные арены без живого босса.
        if ((server.m_129921_() % 40) == 0) watchWonArenas(server);
    }

    private static void tickDecays(MinecraftServer server) {
        if (DECAYS.isEmpty()) return;
        List<Decay> done = new ArrayList<>();
        BlockState air = Blocks.f_50016_.m_49966_();
        for (Decay decay : DECAYS.values()) {
            // At most DECAY_SLICES_PER_TICK slices per arena per tick, and every queued arena
            // advances in the same tick.
            for (int i = 0; i < DECAY_SLICES_PER_TICK && decay.slice < decay.slices.size(); i++) {
                for (BlockPos pos : decay.slices.get(decay.slice)) {
                    decay.level.m_7731_(pos, air, 2);
                }
                decay.slice++;
            }
            // Saved data loses the record only after the bottom slice is cleared.
            if (decay.slice >= decay.slices.size()) {
                GuardianData.get(decay.level).removeArena(decay.record);
                done.add(decay);
            }
        }
        // Finished entries are removed after the loop, since removing from a LinkedHashMap while
        // iterating its values throws ConcurrentModificationException.
        for (Decay decay : done) DECAYS.remove(decay.record.key);
    }

    private static void watchWonArenas(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            GuardianData data;
            // Levels whose data cannot be obtained are skipped for this pass.
            try {
                data = GuardianData.get(level);
            } catch (Exception ignored) {
                continue;
            }
            List<GuardianArenaRecord> copy = new ArrayList<>(data.arenas());
            for (GuardianArenaRecord arena : copy) {
                if (!arena.built || !arena.won || DECAYS.containsKey(arena.key)) continue;
                // A null dimension matches any level.
                if (arena.dimension != null && !arena.dimension.equals(level.m_46472_().m_135782_().toString())) continue;
                // Only an ElderGuardian inside the arena box that has the recorded UUID and passes
                // m_6084_ counts; a boss outside the box counts as gone.
                boolean bossAlive = !level.m_6443_(ElderGuardian.class,
                        new AABB(arena.min, arena.max),
                        w -> w.m_6084_() && w.m_20148_().equals(arena.bossUUID)).isEmpty();
                if (bossAlive) continue;
                AABB near = new AABB(arena.center).m_82400_(DECAY_RADIUS);
                // Ignores players that fail m_6084_ or pass m_5833_. If any others remain nearby,
                // the arena is checked again on a later pass.
                boolean anyoneNear = !level.m_6443_(ServerPlayer.class, near,
                        p -> p.m_6084_() && !p.m_5833_()).isEmpty();
                if (!anyoneNear) enqueueDecay(level, arena);
            }
        }
    }
}
