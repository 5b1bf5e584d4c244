/*
 * Persists the raider-held structures of a level as saved data, stored by structure key in
 * insertion order. get returns the level's shared instance, reading it through load or creating an
 * empty one. m_7176_ writes each record as one compound in a "Structures" list, and load reads the
 * same field names back. put replaces a record by key and flags the data for saving.
 */
package com.example.examplemod.raider;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * 掳略者结构的世界级存档：按 key 记录每座被占领的结构(类型、包围盒、进攻/胜利状态)。
 */
public class RaiderData extends SavedData {
    private static final String DATA_NAME = "pzc_raiders";

    /**
     * LinkedHashMap keeps insertion order, so all(), recordAt's first-match search and the saved
     * list order all follow put order. Putting an existing key replaces the record but keeps its
     * original position.
     */
    private final Map<String, RaiderRecord> structures = new LinkedHashMap<>();

    /**
     * DATA_NAME selects the save entry, so changing it leaves previously saved records unread.
     */
    public static RaiderData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                RaiderData::load, RaiderData::new, DATA_NAME);
    }

    public static RaiderData load(CompoundTag tag) {
        RaiderData data = new RaiderData();
        // 10 = CompoundTag 类型
        ListTag list = tag.m_128437_("Structures", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag c = list.m_128728_(i);
            // A compound whose Type matches no RaiderType constant is skipped here, so it is also
            // missing from the next save.
            RaiderType type = RaiderType.byName(c.m_128461_("Type"));
            if (type == null) continue;
            BlockPos min = new BlockPos(c.m_128451_("MinX"), c.m_128451_("MinY"), c.m_128451_("MinZ"));
            BlockPos max = new BlockPos(c.m_128451_("MaxX"), c.m_128451_("MaxY"), c.m_128451_("MaxZ"));
            RaiderRecord rs = new RaiderRecord(c.m_128461_("Key"), type, min, max);
            rs.assaultStarted = c.m_128471_("AssaultStarted");
            rs.won = c.m_128471_("Won");
            // A repeated Key in the list overwrites the earlier entry, so the last one wins.
            data.structures.put(rs.key, rs);
        }
        return data;
    }

    /**
     * Writes every record with the field names load expects. retreating is not written, so it
     * comes back false after a reload.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (RaiderRecord rs : structures.values()) {
            CompoundTag c = new CompoundTag();
            c.m_128359_("Key", rs.key);
            c.m_128359_("Type", rs.type.name());
            c.m_128405_("MinX", rs.min.m_123341_());
            c.m_128405_("MinY", rs.min.m_123342_());
            c.m_128405_("MinZ", rs.min.m_123343_());
            c.m_128405_("MaxX", rs.max.m_123341_());
            c.m_128405_("MaxY", rs.max.m_123342_());
            c.m_128405_("MaxZ", rs.max.m_123343_());
            c.m_128379_("AssaultStarted", rs.assaultStarted);
            c.m_128379_("Won", rs.won);
            list.add(c);
        }
        tag.m_128365_("Structures", list);
        return tag;
    }

    /**
     * Returns null when no record has this key.
     */
    public RaiderRecord get(String key) {
        return structures.get(key);
    }

    public Collection<RaiderRecord> all() {
        // Returns the map's live values view in insertion order, not a copy.
        return structures.values();
    }

    /** 该方块落在哪个记录的保护框内；不在任何 → null。 */
    public RaiderRecord recordAt(BlockPos pos) {
        // Linear scan that returns the first record in insertion order whose protected box holds
        // pos, so overlapping boxes resolve to the earliest-added record.
        for (RaiderRecord rs : structures.values()) {
            if (rs.protectedContains(pos)) return rs;
        }
        return null;
    }

    public void put(RaiderRecord rs) {
        // Same key replaces the old record in place. The following call flags the data so the new
        // state is written on the next save.
        structures.put(rs.key, rs);
        m_77762_();
    }
}
