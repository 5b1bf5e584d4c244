/*
 * Keeps per-player dragon-fight progress keyed by UUID (leader counters, win and defeat tallies,
 * portal positions and a fighter set) plus one global flag, in one SavedData object fetched
 * through get. load rebuilds the collections from a CompoundTag and m_7176_ writes them back in
 * the same list layout, so the tag names in both must stay in step. Each mutator that changes
 * state calls m_77762_, as markDirty does, and getters clamp counts to zero or above.
 */
package com.example.examplemod.dragon;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-player (UUID) progress storage for the Ender Dragon fight.
 *
 * One SavedData file in the overworld's data storage. Stored values:
 *   "Counters" → player → Leaders.
 *   "Score"    → player → Wins / Defeats.
 *   "EverWon"  → global flag.
 *   "Portals"  → player → portal position.
 *   "Fighters" → players registered as fight participants.
 */
public class DragonData extends SavedData {
    /**
     * This is the save name passed to m_164861_. Changing it makes existing saves load as a fresh,
     * empty DragonData.
     */
    private static final String DATA_NAME = "pzc_dragon";

    private final Map<UUID, Integer> counters = new LinkedHashMap<>();
    private final Map<UUID, Integer> wins = new LinkedHashMap<>();
    private final Map<UUID, Integer> defeats = new LinkedHashMap<>();
    private boolean everWon = false;
    private final Map<UUID, BlockPos> portals = new LinkedHashMap<>();
    private final Set<UUID> fighters = new LinkedHashSet<>();

    public static DragonData get(ServerLevel level) {
        // Storage is reached through the level's server, so any ServerLevel passed in yields the
        // same shared instance. m_164861_ is given load for an existing save and the no-arg
        // constructor otherwise.
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(DragonData::load, DragonData::new, DATA_NAME);
    }

    public static DragonData load(CompoundTag tag) {
        DragonData data = new DragonData();
        data.everWon = tag.m_128471_("EverWon");
        ListTag list = tag.m_128437_("Counters", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // Each entry sits in its own try block, so one malformed entry is dropped without
            // losing the rest of the list.
            try {
                UUID id = entry.m_128342_("Player");
                int value = entry.m_128451_("Leaders");
                // Zero or negative counters are not kept, which matches getLeaders returning 0 for
                // an absent player.
                if (value > 0) data.counters.put(id, Math.max(0, value));
            } catch (Exception ignored) {}
        }
        ListTag score = tag.m_128437_("Score", 10);
        for (int i = 0; i < score.size(); i++) {
            try {
                CompoundTag entry = score.m_128728_(i);
                UUID id = entry.m_128342_("Player");
                int w = Math.max(0, entry.m_128451_("Wins"));
                int d = Math.max(0, entry.m_128451_("Defeats"));
                // Wins and defeats share one entry, and a zero side is left out of its map. A
                // player with 0 wins and 3 defeats therefore appears only in defeats.
                if (w > 0) data.wins.put(id, w);
                if (d > 0) data.defeats.put(id, d);
            } catch (Exception ignored) {}
        }
        ListTag portals = tag.m_128437_("Portals", 10);
        for (int i = 0; i < portals.size(); i++) {
            try {
                CompoundTag entry = portals.m_128728_(i);
                UUID id = entry.m_128342_("Player");
                BlockPos pos = new BlockPos(entry.m_128451_("X"), entry.m_128451_("Y"), entry.m_128451_("Z"));
                data.portals.put(id, pos);
            } catch (Exception ignored) {}
        }
        ListTag fighters = tag.m_128437_("Fighters", 10);
        for (int i = 0; i < fighters.size(); i++) {
            try {
                data.fighters.add(fighters.m_128728_(i).m_128342_("Player"));
            } catch (Exception ignored) {}
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("EverWon", everWon);
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Integer> e : counters.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", e.getKey());
            entry.m_128405_("Leaders", Math.max(0, e.getValue()));
            list.add(entry);
        }
        tag.m_128365_("Counters", list);

        ListTag score = new ListTag();
        // Score is written as the union of both maps. The first loop writes one entry per winner
        // carrying its defeats (0 if absent), then the second adds players who only have defeats.
        // For wins {A:2} and defeats {A:1, B:3} the list is A(2,1), B(0,3), which load turns back
        // into the same two maps.
        for (Map.Entry<UUID, Integer> e : wins.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", e.getKey());
            entry.m_128405_("Wins", Math.max(0, e.getValue()));
            entry.m_128405_("Defeats", Math.max(0, defeats.getOrDefault(e.getKey(), 0)));
            score.add(entry);
        }
        for (Map.Entry<UUID, Integer> e : defeats.entrySet()) {
            // Players already written by the wins loop are skipped, so no player gets two Score
            // entries.
            if (wins.containsKey(e.getKey())) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", e.getKey());
            entry.m_128405_("Wins", 0);
            entry.m_128405_("Defeats", Math.max(0, e.getValue()));
            score.add(entry);
        }
        tag.m_128365_("Score", score);

        ListTag portals = new ListTag();
        for (Map.Entry<UUID, BlockPos> e : this.portals.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", e.getKey());
            entry.m_128405_("X", e.getValue().m_123341_());
            entry.m_128405_("Y", e.getValue().m_123342_());
            entry.m_128405_("Z", e.getValue().m_123343_());
            portals.add(entry);
        }
        tag.m_128365_("Portals", portals);

        ListTag fighters = new ListTag();
        for (UUID id : this.fighters) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", id);
            fighters.add(entry);
        }
        tag.m_128365_("Fighters", fighters);

        return tag;
    }

    public int getLeaders(UUID player) {
        Integer v = counters.get(player);
        return v == null ? 0 : Math.max(0, v);
    }

    public void setLeaders(UUID player, int value) {
        counters.put(player, Math.max(0, value));
        m_77762_();
    }

    /** Add delta, clamped to 0..cap. Returns new value. */
    public int addLeaders(UUID player, int delta, int cap) {
        int v = Math.max(0, Math.min(cap, getLeaders(player) + delta));
        counters.put(player, v);
        m_77762_();
        return v;
    }

    public void reset(UUID player) {
        // Only the counter is removed; wins, defeats, portal and fighter entries stay. The data is
        // marked dirty only when an entry existed.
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

    public void markDirty() {
        m_77762_();
    }

    // ── Portal ownership ──────────────────────────────────────────────────────

    public boolean hasActivePortal(UUID player) {
        return player != null && portals.containsKey(player);
    }

    @Nullable
    public BlockPos getPortal(UUID player) {
        return player == null ? null : portals.get(player);
    }

    public void setPortal(UUID player, BlockPos pos) {
        // A null player or position makes the call a no-op with no dirty mark. Otherwise the
        // m_7949_() form of the position replaces any earlier one for that player.
        if (player == null || pos == null) return;
        portals.put(player, pos.m_7949_());
        m_77762_();
    }

    public void removePortal(UUID player) {
        if (player != null && portals.remove(player) != null) m_77762_();
    }

    public Set<UUID> portalOwners() {
        // Returns a new set, so callers may remove portals from this data while looping over the
        // result.
        return new LinkedHashSet<>(portals.keySet());
    }

    // ── Fighters ──────────────────────────────────────────────────────────────

    public boolean addFighter(UUID player) {
        if (player == null) return false;
        // Returns true only for a newly added player; a duplicate leaves both the set and the
        // dirty state unchanged.
        if (fighters.add(player)) {
            m_77762_();
            return true;
        }
        return false;
    }

    public Set<UUID> fighterCopy() {
        return new LinkedHashSet<>(fighters);
    }

    public void clearFighters() {
        if (!fighters.isEmpty()) {
            fighters.clear();
            m_77762_();
        }
    }
}
