package com.example.examplemod.lich;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Global world data for the Lich: per-player Wither counters, arena records,
 * per-player win and defeat counters, and a permanent ever-won flag.
 */
public class LichData extends SavedData {

    /**
     * This name is the key under which the data is saved, so renaming it orphans existing world
     * saves.
     */
    private static final String DATA_NAME = "pzc_lich";

    // Per-player Wither count.
    private final Map<UUID, Integer> counters = new LinkedHashMap<>();

    // Arena records, keyed by the record's key.
    private final Map<String, LichArenaRecord> arenas = new LinkedHashMap<>();

    // Per-player win count.
    private final Map<UUID, Integer> wins = new LinkedHashMap<>();

    // Per-player defeat count.
    private final Map<UUID, Integer> defeats = new LinkedHashMap<>();

    // Turns on permanently the first time any Lich is slain; never reverts.
    private boolean everWon = false;

    public LichData() { super(); }

    // ---- persistence ----

    public static LichData get(ServerLevel level) {
        // The data is always read from the overworld store, so every dimension shares one set of
        // counters and arenas.
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(LichData::load, LichData::new, DATA_NAME);
    }

    public static LichData load(CompoundTag tag) {
        LichData d = new LichData();
        d.everWon = tag.m_128471_("EverWon");

        ListTag counterList = tag.m_128437_("Counters", 10);
        for (int i = 0; i < counterList.size(); i++) {
            CompoundTag entry = counterList.m_128728_(i);
            // Fail-open read: a corrupt entry is skipped rather than aborting the load.
            try {
                UUID id = entry.m_128342_("Player");
                int w = entry.m_128451_("Wither");
                // Zero or negative counts are not kept, so a player with no Wither count has no
                // entry at all.
                if (w > 0) d.counters.put(id, Math.max(0, w));
            } catch (Exception e) {
                // skip the corrupt entry; keep loading the rest
            }
        }

        ListTag arenaList = tag.m_128437_("Arenas", 10);
        for (int i = 0; i < arenaList.size(); i++) {
            try {
                LichArenaRecord r = LichArenaRecord.load(arenaList.m_128728_(i));
                // A record with neither a built arena nor a boss is dropped on load, so unfinished
                // arenas do not survive a restart.
                if (r.built || r.bossUUID != null) d.arenas.put(r.key, r);
            } catch (Exception e) {
                // skip the corrupt entry; keep loading the rest
            }
        }

        // Per-player win/defeat score.
        ListTag scoreList = tag.m_128437_("Score", 10);
        for (int i = 0; i < scoreList.size(); i++) {
            try {
                CompoundTag entry = scoreList.m_128728_(i);
                UUID id = entry.m_128342_("Player");
                // Negative stored scores are clamped to zero and zero scores are not kept,
                // matching what the getters return.
                int w = Math.max(0, entry.m_128451_("Wins"));
                int l = Math.max(0, entry.m_128451_("Defeats"));
                if (w > 0) d.wins.put(id, w);
                if (l > 0) d.defeats.put(id, l);
            } catch (Exception e) {
                // skip corrupt
            }
        }

        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("EverWon", everWon);
        ListTag counterList = new ListTag();
        for (Map.Entry<UUID, Integer> e : counters.entrySet()) {
            CompoundTag c = new CompoundTag();
            c.m_128362_("Player", e.getKey());
            c.m_128405_("Wither", Math.max(0, e.getValue()));
            counterList.add(c);
        }
        tag.m_128365_("Counters", counterList);
        ListTag arenaList = new ListTag();
        for (LichArenaRecord r : arenas.values()) arenaList.add(r.save());
        tag.m_128365_("Arenas", arenaList);
        ListTag scoreList = new ListTag();
        // A player with both wins and defeats writes one entry; the second loop adds only
        // defeat-only players, so no UUID appears twice.
        for (Map.Entry<UUID, Integer> e : wins.entrySet()) {
            CompoundTag c = new CompoundTag();
            c.m_128362_("Player", e.getKey());
            c.m_128405_("Wins", Math.max(0, e.getValue()));
            c.m_128405_("Defeats", Math.max(0, defeats.getOrDefault(e.getKey(), 0)));
            scoreList.add(c);
        }
        for (Map.Entry<UUID, Integer> e : defeats.entrySet()) {
            if (wins.containsKey(e.getKey())) continue; // already written above
            CompoundTag c = new CompoundTag();
            c.m_128362_("Player", e.getKey());
            c.m_128405_("Wins", 0);
            c.m_128405_("Defeats", Math.max(0, e.getValue()));
            scoreList.add(c);
        }
        tag.m_128365_("Score", scoreList);
        return tag;
    }

    // ---- per-player counters ----

    public int getWither(UUID player) {
        Integer v = counters.get(player);
        // Missing and negative values read as zero, so callers never see a negative count.
        return v == null ? 0 : Math.max(0, v);
    }

    public void setWither(UUID player, int value) {
        counters.put(player, Math.max(0, value));
        m_77762_();
    }

    /** Add to a player's Wither count, clamped to [0, cap]. */
    public int addWither(UUID player, int delta, int cap) {
        // The sum is clamped to the cap first and then to zero; example: 4 + 3 with cap 5 gives 5,
        // and 2 - 6 gives 0.
        int v = Math.max(0, Math.min(cap, getWither(player) + delta));
        counters.put(player, v);
        m_77762_();
        return v;
    }

    public void reset(UUID player) {
        if (counters.remove(player) != null) m_77762_();
    }

    /** True if any Lich has ever been slain in this world. */
    public boolean hasEverWon() { return everWon; }

    /** Latches the ever-won flag on, once, on any Lich victory. Never reverts. */
    public void markEverWon() {
        // Only the first call marks the data dirty; later calls change nothing.
        if (!everWon) { everWon = true; m_77762_(); }
    }

    /** The player's permanent win count (0 if they've never won a Lich fight). */
    public int getWins(UUID player) {
        Integer v = wins.get(player);
        return v == null ? 0 : Math.max(0, v);
    }

    /** The player's permanent defeat count. */
    public int getDefeats(UUID player) {
        Integer v = defeats.get(player);
        return v == null ? 0 : Math.max(0, v);
    }

    /** Record a Lich victory for a player. */
    public void addWin(UUID player) {
        wins.put(player, getWins(player) + 1);
        m_77762_();
    }

    /** Record a Lich defeat for a player. */
    public void addDefeat(UUID player) {
        defeats.put(player, getDefeats(player) + 1);
        m_77762_();
    }

    /** True if this player summoned an arena that has not been won yet. */
    public boolean hasActiveArena(UUID player) {
        if (player == null) return false;
        // Only arenas that are not yet won count as active, so a finished fight frees the summoner
        // to start another.
        for (LichArenaRecord r : arenas.values()) if (!r.won && player.equals(r.summoner)) return true;
        return false;
    }

    // ---- arenas ----

    public void putArena(LichArenaRecord record) {
        // A record with the same key replaces the earlier one rather than adding a second arena.
        arenas.put(record.key, record);
        m_77762_();
    }

    public void removeArena(LichArenaRecord record) {
        if (record != null && arenas.remove(record.key) != null) m_77762_();
    }

    public Collection<LichArenaRecord> arenas() { return arenas.values(); }

    /**
     * The arena whose footprint contains {@code pos}, or null.
     */
    @Nullable
    public LichArenaRecord arenaAt(BlockPos pos) {
        // Arenas are searched in insertion order, so where footprints overlap the oldest record
        // wins.
        for (LichArenaRecord r : arenas.values()) if (r.contains(pos)) return r;
        return null;
    }

    /**
     * The arena whose Lich has entity UUID {@code bossUUID}, or null.
     */
    @Nullable
    public LichArenaRecord findArenaByBoss(UUID bossUUID) {
        if (bossUUID == null) return null;
        // Example: a null UUID returns null at once rather than matching arenas that have no boss.
        for (LichArenaRecord r : arenas.values()) if (bossUUID.equals(r.bossUUID)) return r;
        return null;
    }

    /**
     * True while {@code pos} sits inside an arena that reports itself as protected.
     */
    public boolean isProtected(BlockPos pos) {
        LichArenaRecord r = arenaAt(pos);
        return r != null && r.isProtected();
    }

    public void markDirty() { m_77762_(); }
}
