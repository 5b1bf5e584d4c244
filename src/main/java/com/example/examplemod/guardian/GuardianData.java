/*
 * Keeps world-saved state for the elite guardian bosses: a per-player "Drowned" counter, a flag
 * for whether any win ever happened, arena records keyed by their key, and per-player win and
 * defeat totals. Callers fetch the shared instance with get and change it through the mutators,
 * which mark the data dirty so the game writes it back through m_7176_. load rebuilds the maps
 * from that same tag layout, and arena lookups scan the records in insertion order.
 */
package com.example.examplemod.guardian;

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
 * World-persistent counters and arena registry for the elite bosses.
 */
public class GuardianData extends SavedData {

    private static final String DATA_NAME = "pzc_guardian";

    private final Map<UUID, Integer> counters = new LinkedHashMap<>();
    /**
     * LinkedHashMap keeps arenas in insertion order, so when arenas overlap, arenaAt returns the
     * one added first.
     */
    private final Map<String, GuardianArenaRecord> arenas = new LinkedHashMap<>();
    // playerUUID -> lifetime boss fights won/lost (leaderboard)
    private final Map<UUID, Integer> wins = new LinkedHashMap<>();
    private final Map<UUID, Integer> defeats = new LinkedHashMap<>();
    private boolean everWon = false;

    /**
     * Returns the instance stored under DATA_NAME. It calls load on the saved tag when one exists
     * and the no-argument constructor otherwise; later calls return the cached instance.
     */
    public static GuardianData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(GuardianData::load, GuardianData::new, DATA_NAME);
    }

    public static GuardianData load(CompoundTag tag) {
        GuardianData data = new GuardianData();
        data.everWon = tag.m_128471_("EverWon");

        ListTag list = tag.m_128437_("Counters", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // Each entry is parsed in its own try block, so a malformed entry is skipped without
            // losing the rest of the list.
            try {
                UUID id = entry.m_128342_("Player");
                int value = entry.m_128451_("Drowned");
                // Only positive counts are kept, so a player saved with 0 is left out of the map
                // and getDrowned still reports 0.
                if (value > 0) data.counters.put(id, Math.max(0, value));
            } catch (Exception ignored) {}
        }

        ListTag arenas = tag.m_128437_("Arenas", 10);
        for (int i = 0; i < arenas.size(); i++) {
            try {
                GuardianArenaRecord record = GuardianArenaRecord.load(arenas.m_128728_(i));
                // A record that is neither built nor holding a boss UUID is dropped here and will
                // not be saved again.
                if (record.built || record.bossUUID != null) data.arenas.put(record.key, record);
            } catch (Exception ignored) {}
        }

        ListTag score = tag.m_128437_("Score", 10);
        for (int i = 0; i < score.size(); i++) {
            try {
                CompoundTag entry = score.m_128728_(i);
                UUID id = entry.m_128342_("Player");
                int w = Math.max(0, entry.m_128451_("Wins"));
                int d = Math.max(0, entry.m_128451_("Defeats"));
                if (w > 0) data.wins.put(id, w);
                if (d > 0) data.defeats.put(id, d);
            } catch (Exception ignored) {}
        }
        return data;
    }

    /**
     * Writes the same three lists that load reads, plus the EverWon flag; every count is clamped
     * to zero or more on the way out.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("EverWon", everWon);
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Integer> e : counters.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", e.getKey());
            entry.m_128405_("Drowned", Math.max(0, e.getValue()));
            list.add(entry);
        }
        tag.m_128365_("Counters", list);

        ListTag arenas = new ListTag();
        for (GuardianArenaRecord record : this.arenas.values()) {
            arenas.add(record.save());
        }
        tag.m_128365_("Arenas", arenas);

        // Leaderboard: one row per player that has any win or defeat.
        ListTag score = new ListTag();
        // The score list is the union of both maps: this loop writes each player with wins, paired
        // with their defeats or 0, and the next loop adds players who only have defeats. For
        // example, wins {A:2} and defeats {A:1, B:3} give rows A 2/1 and B 0/3.
        for (Map.Entry<UUID, Integer> e : wins.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", e.getKey());
            entry.m_128405_("Wins", Math.max(0, e.getValue()));
            entry.m_128405_("Defeats", Math.max(0, defeats.getOrDefault(e.getKey(), 0)));
            score.add(entry);
        }
        for (Map.Entry<UUID, Integer> e : defeats.entrySet()) {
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

    public int getDrowned(UUID player) {
        Integer v = counters.get(player);
        return v == null ? 0 : Math.max(0, v);
    }

    /**
     * Stores even a zero value, which stays in the map until the next load drops it.
     */
    public void setDrowned(UUID player, int value) {
        counters.put(player, Math.max(0, value));
        m_77762_();
    }

    /**
     * Clamps the new total into 0..cap and returns what was stored. With a current value of 3,
     * delta 5 and cap 6 the result is 6; with delta -10 it is 0.
     */
    public int addDrowned(UUID player, int delta, int cap) {
        int next = Math.max(0, Math.min(cap, getDrowned(player) + delta));
        counters.put(player, next);
        m_77762_();
        return next;
    }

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

    // --- Leaderboard ---------------------------------------------------------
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

    /** True if this player already has a pending (not yet won) guardian arena. */
    public boolean hasActiveArena(UUID player) {
        if (player == null) return false;
        for (GuardianArenaRecord record : arenas.values()) {
            if (!record.won && player.equals(record.summoner)) return true;
        }
        return false;
    }

    public void putArena(GuardianArenaRecord record) {
        arenas.put(record.key, record);
        m_77762_();
    }

    public void removeArena(GuardianArenaRecord record) {
        if (record != null && arenas.remove(record.key) != null) m_77762_();
    }

    /**
     * Returns the map's live values view. Adding a new key through putArena or removing through
     * removeArena while iterating it throws ConcurrentModificationException.
     */
    public Collection<GuardianArenaRecord> arenas() {
        return arenas.values();
    }

    @Nullable
    public GuardianArenaRecord arenaAt(BlockPos pos) {
        for (GuardianArenaRecord record : arenas.values()) {
            if (record.contains(pos)) return record;
        }
        return null;
    }

    @Nullable
    public GuardianArenaRecord findArenaByBoss(UUID bossUUID) {
        if (bossUUID == null) return null;
        for (GuardianArenaRecord record : arenas.values()) {
            if (bossUUID.equals(record.bossUUID)) return record;
        }
        return null;
    }

    public boolean isProtected(BlockPos pos) {
        GuardianArenaRecord record = arenaAt(pos);
        return record != null && record.isProtected();
    }

    /**
     * For callers that change fields of a stored record directly, such as GuardianManager setting
     * bossUUID, since those edits bypass the mutators here.
     */
    public void markDirty() {
        m_77762_();
    }
}
