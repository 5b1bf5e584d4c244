/*
 * Stores the warden state for a level: cadaver counts per player, arena records keyed by their key
 * string, win and defeat counts per player, and one flag for whether any win has happened. get
 * finds or creates the instance. load rebuilds it from a tag, and m_7176_ writes the same parts
 * back under "EverWon", "Counters", "Arenas" and "Score". Mutators call m_77762_ after changing
 * state, and the getters clamp negative counts to zero. Arena lookups scan the arenas in the order
 * they were first put.
 */
package com.example.examplemod.warden;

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

public class WardenData extends SavedData {

    /**
     * Name under which get looks up and creates the stored instance.
     */
    private static final String DATA_NAME = "pzc_warden";

    /**
     * LinkedHashMap keeps insertion order, so the saved lists come out in the order players were
     * first added.
     */
    private final Map<UUID, Integer> counters = new LinkedHashMap<>();
    /**
     * Keyed by WardenArenaRecord.key, so putArena with a key already present replaces the earlier
     * record.
     */
    private final Map<String, WardenArenaRecord> arenas = new LinkedHashMap<>();
    private final Map<UUID, Integer> wins = new LinkedHashMap<>();
    private final Map<UUID, Integer> defeats = new LinkedHashMap<>();
    private boolean everWon = false;

    /**
     * Returns the instance stored as DATA_NAME. It is built with load when saved data exists and
     * with the no-arg constructor otherwise.
     */
    public static WardenData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(WardenData::load, WardenData::new, DATA_NAME);
    }

    /**
     * Each list entry is parsed inside its own try, so one malformed entry is skipped without
     * losing the rest. List type 10 selects compound entries.
     */
    public static WardenData load(CompoundTag tag) {
        WardenData data = new WardenData();
        data.everWon = tag.m_128471_("EverWon");
        ListTag list = tag.m_128437_("Counters", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            try {
                UUID uuid = entry.m_128342_("Player");
                // Read "Cadavers", falling back to the "Leaders" key when absent
                int v = entry.m_128441_("Cadavers") ? entry.m_128451_("Cadavers") : entry.m_128451_("Leaders");
                // Counts of zero or less are not stored, so getCadavers reports 0 for those
                // players.
                if (v > 0) data.counters.put(uuid, Math.max(0, v));
            } catch (Exception ignored) {
            }
        }
        ListTag arenas = tag.m_128437_("Arenas", 10);
        for (int i = 0; i < arenas.size(); i++) {
            try {
                WardenArenaRecord r = WardenArenaRecord.load(arenas.m_128728_(i));
                // An arena record that is neither built nor bound to a boss is dropped while
                // loading.
                if (r.built || r.bossUUID != null) data.arenas.put(r.key, r);
            } catch (Exception ignored) {
            }
        }
        ListTag score = tag.m_128437_("Score", 10);
        for (int i = 0; i < score.size(); i++) {
            try {
                CompoundTag entry = score.m_128728_(i);
                UUID uuid = entry.m_128342_("Player");
                int w = Math.max(0, entry.m_128451_("Wins"));
                int d = Math.max(0, entry.m_128451_("Defeats"));
                // Only positive counts are kept, so a player can end up in just one of the two
                // maps.
                if (w > 0) data.wins.put(uuid, w);
                if (d > 0) data.defeats.put(uuid, d);
            } catch (Exception ignored) {
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Counters are written only under "Cadavers"; load reads "Leaders" only when that key is
        // absent.
        tag.m_128379_("EverWon", everWon);
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Integer> e : counters.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", e.getKey());
            entry.m_128405_("Cadavers", Math.max(0, e.getValue()));
            list.add(entry);
        }
        tag.m_128365_("Counters", list);
        ListTag arenas = new ListTag();
        for (WardenArenaRecord r : this.arenas.values()) arenas.add(r.save());
        tag.m_128365_("Arenas", arenas);
        ListTag score = new ListTag();
        // Writes one Score entry for each player with wins, carrying that player's defeats as
        // well.
        for (Map.Entry<UUID, Integer> e : wins.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", e.getKey());
            entry.m_128405_("Wins", Math.max(0, e.getValue()));
            entry.m_128405_("Defeats", Math.max(0, defeats.getOrDefault(e.getKey(), 0)));
            score.add(entry);
        }
        // Players with defeats but no wins
        for (Map.Entry<UUID, Integer> e : defeats.entrySet()) {
            // Skips players already written by the wins loop, so no player appears twice. For
            // example, wins {A:2} and defeats {A:1, B:3} give the entries A(2,1) and B(0,3).
            if (wins.containsKey(e.getKey())) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", e.getKey());
            entry.m_128405_("Wins", 0);
            entry.m_128405_("Defeats", Math.max(0, e.getValue()));
            score.add(entry);
        }
        tag.m_128365_("Score", score);
        return tag;
    }

    public int getCadavers(UUID player) {
        Integer v = counters.get(player);
        return v == null ? 0 : Math.max(0, v);
    }

    public void setCadavers(UUID player, int value) {
        counters.put(player, Math.max(0, value));
        m_77762_();
    }

    /**
     * Clamps the new count to the range 0 to cap. With a current count of 5, delta 3 and cap 6 the
     * result is min(6, 8) = 6; with 2 and delta -5 it is max(0, -3) = 0. m_77762_ is called even
     * when the value does not change.
     */
    public int addCadavers(UUID player, int delta, int cap) {
        int next = Math.max(0, Math.min(cap, getCadavers(player) + delta));
        counters.put(player, next);
        m_77762_();
        return next;
    }

    /**
     * Clears only the cadaver count; wins, defeats and arenas stay as they are.
     */
    public void reset(UUID player) {
        if (counters.remove(player) != null) m_77762_();
    }

    public boolean hasEverWon() {
        return everWon;
    }

    public void markEverWon() {
        if (!everWon) {
            everWon = true;
            m_77762_();
        }
    }

    public int getWins(UUID player) {
        Integer v = wins.get(player);
        return v == null ? 0 : Math.max(0, v);
    }

    public int getDefeats(UUID player) {
        Integer v = defeats.get(player);
        return v == null ? 0 : Math.max(0, v);
    }

    public void addWin(UUID player) {
        wins.put(player, getWins(player) + 1);
        m_77762_();
    }

    public void addDefeat(UUID player) {
        defeats.put(player, getDefeats(player) + 1);
        m_77762_();
    }

    /**
     * An arena counts as active for its summoner until it is won, whether or not it is built or
     * has a boss.
     */
    public boolean hasActiveArena(UUID player) {
        if (player == null) return false;
        for (WardenArenaRecord r : arenas.values()) {
            if (!r.won && player.equals(r.summoner)) return true;
        }
        return false;
    }

    public void putArena(WardenArenaRecord record) {
        arenas.put(record.key, record);
        m_77762_();
    }

    public void removeArena(WardenArenaRecord record) {
        if (record != null && arenas.remove(record.key) != null) m_77762_();
    }

    /**
     * Returns the live values view of the map, so removing through it changes this data without
     * calling m_77762_.
     */
    public Collection<WardenArenaRecord> arenas() {
        return arenas.values();
    }

    /**
     * Returns the first arena in insertion order whose contains matches, so the earliest put wins
     * when arenas overlap.
     */
    @Nullable
    public WardenArenaRecord arenaAt(BlockPos pos) {
        for (WardenArenaRecord r : arenas.values()) {
            if (r.contains(pos)) return r;
        }
        return null;
    }

    @Nullable
    public WardenArenaRecord findArenaByBoss(UUID bossUUID) {
        if (bossUUID == null) return null;
        for (WardenArenaRecord r : arenas.values()) {
            if (bossUUID.equals(r.bossUUID)) return r;
        }
        return null;
    }

    /**
     * Positions outside every arena are never protected; inside one, the record's isProtected
     * decides.
     */
    public boolean isProtected(BlockPos pos) {
        WardenArenaRecord r = arenaAt(pos);
        return r != null && r.isProtected();
    }

    /**
     * For callers that change a WardenArenaRecord in place, such as spawnInArena setting bossUUID,
     * because those changes bypass the mutators here.
     */
    public void markDirty() {
        m_77762_();
    }
}
