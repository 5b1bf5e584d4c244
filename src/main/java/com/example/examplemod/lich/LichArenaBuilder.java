package com.example.examplemod.lich;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Two jobs:
 * <ul>
 *   <li>Decay: a queued arena is cleared to air from the top down, a few
 *       horizontal slices per tick, and then dropped from the saved data.</li>
 *   <li>Victory watch: once the boss has been dead for a grace period the arena
 *       is marked as won; a won arena with no players nearby is queued for decay.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LichArenaBuilder {

    /** Horizontal slices stripped per tick. */
    private static final int DECAY_SLICES_PER_TICK = 5;
    /** Players inside this radius of a won arena hold off the collapse. */
    private static final double DECAY_RADIUS = 20.0;
    /** Ticks after the boss's death before the arena counts as won. */
    private static final long DEATH_GRACE_TICKS = 100L;

    private LichArenaBuilder() {
        // lifecycle only
    }

    // ---------------- decay ----------------

    private static final class Decay {
        final ServerLevel level;
        final LichArenaRecord record;
        final List<List<BlockPos>> slices;
        int slice;

        Decay(ServerLevel level, LichArenaRecord record, List<List<BlockPos>> slices) {
            this.level = level;
            this.record = record;
            this.slices = slices;
        }
    }

    /**
     * Keyed by arena record key; insertion order keeps collapses ticking in the order they were
     * queued, and a key already present is never queued twice.
     */
    private static final Map<String, Decay> DECAYS = new LinkedHashMap<>();

    /** Starts the collapse for an arena record (idempotent). */
    public static void enqueueDecay(ServerLevel level, LichArenaRecord record) {
        // A null record or an arena already collapsing is ignored, so repeated calls from the
        // victory watch each sweep are harmless.
        if (record == null || DECAYS.containsKey(record.key)) {
            return;
        }
        // paintings first, before the walls go
        for (Painting painting : level.m_6443_(Painting.class, new AABB(record.min, record.max),
                painting -> true)) {
            // Paintings hang on the walls; removing them here keeps them from being left floating
            // once the wall blocks turn to air.
            painting.m_146870_();
        }
        List<List<BlockPos>> slices = new ArrayList<>();
        // Slices run from max Y down to min Y, so the roof goes first and the floor last. For the
        // arena box this is 21 slices of 39×39 = 1521 positions each.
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
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        if (server == null) {
            return;
        }
        tickDecays(server);
        // The victory watch runs on every 40th server tick only, while decay advances every tick.
        if (server.m_129921_() % 40 == 0) {
            watchWonArenas(server);
        }
    }

    private static void tickDecays(MinecraftServer server) {
        if (DECAYS.isEmpty()) {
            return;
        }
        List<Decay> done = new ArrayList<>();
        BlockState air = net.minecraft.world.level.block.Blocks.f_50016_
                .m_49966_();
        for (Decay decay : DECAYS.values()) {
            // At most five slices per tick per arena; a 21-slice arena therefore finishes in five
            // ticks.
            for (int i = 0; i < DECAY_SLICES_PER_TICK && decay.slice < decay.slices.size(); i++) {
                for (BlockPos pos : decay.slices.get(decay.slice)) {
                    decay.level.m_7731_(pos, air, 2);
                }
                decay.slice++;
            }
            // The record leaves the saved data only after the last slice is cleared, so a partly
            // collapsed arena stays recorded until then.
            if (decay.slice >= decay.slices.size()) {
                LichData.get(decay.level).removeArena(decay.record);
                done.add(decay);
            }
        }
        // Removal happens after the loop because removing from the map while iterating its values
        // would throw a concurrent modification error.
        for (Decay decay : done) {
            DECAYS.remove(decay.record.key);
        }
    }

    // ---------------- victory watch ----------------

    private static void watchWonArenas(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            LichData data;
            // A level whose data cannot be loaded is skipped instead of aborting the sweep over
            // the other levels.
            try {
                data = LichData.get(level);
            } catch (Exception ignored) {
                continue;
            }
            // Iterates a copy because enqueueDecay and the victory update can run while the arena
            // list is being walked.
            for (LichArenaRecord arena : new ArrayList<>(data.arenas())) {
                if (!arena.built) {
                    continue;
                }
                // declare the victory: the boss went down and stayed down
                if (!arena.won && arena.deathTick >= 0L
                        && level.m_46467_() - arena.deathTick >= DEATH_GRACE_TICKS
                        && !isBossAlive(level, arena)) {
                    arena.won = true;
                    data.markDirty();
                }
                // collapse a won arena once no player is nearby
                if (!arena.won || DECAYS.containsKey(arena.key)) {
                    continue;
                }
                // An arena recorded for another dimension is left for that dimension's own pass; a
                // null dimension matches any level.
                if (arena.dimension != null
                        && !arena.dimension.equals(level.m_46472_().m_135782_().toString())) {
                    continue;
                }
                if (isBossAlive(level, arena)) {
                    continue;
                }
                // Only living, non-spectator players within 20 blocks of the center on every axis
                // hold off the collapse.
                AABB near = new AABB(arena.center).m_82400_(DECAY_RADIUS);
                boolean anyoneNear = !level.m_6443_(ServerPlayer.class, near,
                        p -> p.m_6084_() && !p.m_5833_()).isEmpty();
                if (!anyoneNear) {
                    enqueueDecay(level, arena);
                }
            }
        }
    }

    private static boolean isBossAlive(ServerLevel level, LichArenaRecord arena) {
        // With no boss UUID the boss counts as dead.
        if (arena.bossUUID == null) {
            return false;
        }
        return !level.m_6443_(WitherBoss.class,
                new AABB(arena.min, arena.max),
                w -> w.m_6084_() && w.m_20148_().equals(arena.bossUUID)).isEmpty();
    }
}
