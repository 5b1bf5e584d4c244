/*
 * Clears won Warden arenas back to air and then deletes their saved records. Every 40 server
 * ticks, each level's arenas are checked. An arena is queued when it is built and won, no living
 * Warden with the recorded boss UUID is inside its box, and no living non-spectator player is
 * nearby. Each tick, every queued arena then loses up to DECAY_SLICES_PER_TICK horizontal layers,
 * starting at the top. The static DECAYS map is the only shared state: it holds each arena's
 * progress between ticks, and its keys stop an arena from being queued twice.
 */
package com.example.examplemod.warden;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gradually dissolves a won arena back into air once every player has left it
 * (or died) and the boss is dead, then frees the arena record so a fresh arena
 * can be built on the spot.
 */
@Mod.EventBusSubscriber(modid = "pzc",
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WardenArenaBuilder {

    // ===== tuning =====
    /** BALANCE_TUNING: larger = the won arena dissolves faster. */
    private static final int DECAY_SLICES_PER_TICK = 5;
    /** Decay starts once every player is at least this far from the center. */
    private static final double DECAY_RADIUS = 20.0;

    /**
     * Progress of one arena's clearing: slice is the index of the next layer to clear, counting up
     * from 0 until it reaches slices.size().
     */
    private static final class Decay {
        final ServerLevel level;
        final WardenArenaRecord record;
        final List<List<BlockPos>> slices; // top layer first
        int slice;

        Decay(ServerLevel level, WardenArenaRecord record, List<List<BlockPos>> slices) {
            this.level = level;
            this.record = record;
            this.slices = slices;
        }
    }

    /**
     * Keyed by WardenArenaRecord.key and kept in insertion order, so arenas are worked through in
     * the order they were queued.
     */
    private static final Map<String, Decay> DECAYS = new LinkedHashMap<>();

    private WardenArenaBuilder() {}

    // =========================================================================
    // Decay
    // =========================================================================

    public static void enqueueDecay(ServerLevel level, WardenArenaRecord record) {
        // A null record is ignored, and so is an arena that is already queued, so later scans
        // never restart or duplicate a decay in progress.
        if (record == null || DECAYS.containsKey(record.key)) return;

        List<List<BlockPos>> slices = new ArrayList<>();
        // Each layer holds every x,z cell of the inclusive box. For example, min y 63 and max y 82
        // give 20 layers, the first at y 82.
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
        // Handling only the END phase makes the work run once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        if (server == null) return;

        tickDecays(server);

        // Periodically look for won, boss-dead, player-free arenas to retire.
        if (server.m_129921_() % 40 == 0) {
            // At 20 ticks per second this scan runs about every two seconds.
            watchWonArenas(server);
        }
    }

    private static void tickDecays(MinecraftServer server) {
        if (DECAYS.isEmpty()) return;

        List<Decay> done = new ArrayList<>();
        BlockState air = net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();

        for (Decay decay : DECAYS.values()) {
            int slicesCleared = 0;
            // With 5 layers per tick, the 20-layer example takes 4 ticks. An arena with fewer
            // layers left than that finishes within this tick.
            while (slicesCleared < DECAY_SLICES_PER_TICK && decay.slice < decay.slices.size()) {
                List<BlockPos> slice = decay.slices.get(decay.slice);
                for (BlockPos pos : slice) {
                    // Flag 2 sends the change to clients without notifying neighbouring blocks.
                    decay.level.m_7731_(pos, air, 2);
                }
                slicesCleared++;
                decay.slice++;
            }
            // The saved record is deleted only after the last layer is air, so the arena stays
            // recorded while its blocks still stand.
            if (decay.slice >= decay.slices.size()) {
                // Fully dissolved — free the arena for a fresh ritual anywhere.
                WardenData.get(decay.level).removeArena(decay.record);
                done.add(decay);
            }
        }
        // Entries are removed after the loop, because removing them while iterating
        // DECAYS.values() would throw ConcurrentModificationException.
        for (Decay decay : done) {
            DECAYS.remove(decay.record.key);
        }
    }

    private static void watchWonArenas(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            WardenData data;
            try {
                data = WardenData.get(level);
            } catch (Exception ignored) {
                // If saved data cannot be loaded for a level, that level is skipped and the other
                // levels are still scanned.
                continue;
            }
            List<WardenArenaRecord> copy = new ArrayList<>(data.arenas());
            for (WardenArenaRecord arena : copy) {
                if (!arena.built || !arena.won) continue;
                if (DECAYS.containsKey(arena.key)) continue;
                // A record with no dimension matches every level; otherwise it must match this
                // level's id string.
                if (arena.dimension != null && !arena.dimension.equals(
                        level.m_46472_().m_135782_().toString())) continue;

                // Warden must be dead/absent.
                boolean bossAlive = !level.m_6443_(Warden.class,
                        new AABB(arena.min, arena.max),
                        w -> w.m_6084_() && w.m_20148_().equals(arena.bossUUID)).isEmpty();
                // A null bossUUID never equals a Warden's UUID, so in that case the boss counts as
                // dead.
                if (bossAlive) continue;

                // No living (non-spectator) player within DECAY_RADIUS.
                AABB near = new AABB(arena.center).m_82400_(DECAY_RADIUS);
                // The area checked is a box reaching 20 blocks past the centre block on each side,
                // not a sphere. Dead players and spectators do not hold back the decay.
                boolean anyoneNear = !level.m_6443_(ServerPlayer.class, near,
                        p -> p.m_6084_() && !p.m_5833_()).isEmpty();
                if (anyoneNear) continue;

                enqueueDecay(level, arena);
            }
        }
    }
}
