/*
 * Keeps every dungeon record in the level's saved data, keyed by record key, and converts the
 * records to and from a list of compound tags. get loads or creates the single instance stored
 * under pzc_dungeons. put and remove are the only members that mark the data for saving, so a
 * caller that changes a record's flags or barriers directly must pass the record to put again to
 * get the change written.
 */
package com.example.examplemod.dungeon;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Сохранённые данжен-строения: границы, начат ли штурм, пройден ли данжен,
 * появлялся ли спавн снаружи, позиции барьеров. Хранится на диске.
 */
public class DungeonData extends SavedData {

    private static final String DATA_NAME = "pzc_dungeons";

    /**
     * Insertion-ordered, so saving keeps the order, and recordAt returns the earliest added record
     * when protected zones overlap.
     */
    private final Map<String, DungeonRecord> dungeons = new LinkedHashMap<>();

    public static DungeonData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                DungeonData::load, DungeonData::new, DATA_NAME);
    }

    public static DungeonData load(CompoundTag tag) {
        DungeonData data = new DungeonData();
        // Type 10 selects compound entries; a missing list reads as empty.
        ListTag list = tag.m_128437_("Dungeons", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            DungeonType type = DungeonType.byName(entry.m_128461_("Type"));
            // Entries whose type name matches no DungeonType are dropped here and vanish from disk
            // on the next save.
            if (type == null) continue;
            BlockPos min = new BlockPos(entry.m_128451_("MinX"), entry.m_128451_("MinY"), entry.m_128451_("MinZ"));
            BlockPos max = new BlockPos(entry.m_128451_("MaxX"), entry.m_128451_("MaxY"), entry.m_128451_("MaxZ"));
            DungeonRecord record = new DungeonRecord(entry.m_128461_("Key"), type, min, max);
            record.assaultStarted = entry.m_128471_("AssaultStarted");
            record.won = entry.m_128471_("Won");
            record.outsideSpawned = entry.m_128471_("OutsideSpawned");
            // Each barrier position is packed into one long; a missing array yields no barriers.
            long[] barrierData = entry.m_128467_("Barriers");
            for (long packed : barrierData) {
                record.barriers.add(BlockPos.m_122022_(packed));
            }
            // A repeated key overwrites the earlier entry.
            data.dungeons.put(record.key, record);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (DungeonRecord record : dungeons.values()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Key", record.key);
            entry.m_128359_("Type", record.type.name());
            entry.m_128405_("MinX", record.min.m_123341_());
            entry.m_128405_("MinY", record.min.m_123342_());
            entry.m_128405_("MinZ", record.min.m_123343_());
            entry.m_128405_("MaxX", record.max.m_123341_());
            entry.m_128405_("MaxY", record.max.m_123342_());
            entry.m_128405_("MaxZ", record.max.m_123343_());
            entry.m_128379_("AssaultStarted", record.assaultStarted);
            entry.m_128379_("Won", record.won);
            entry.m_128379_("OutsideSpawned", record.outsideSpawned);
            long[] barrierData = new long[record.barriers.size()];
            for (int i = 0; i < barrierData.length; i++) {
                barrierData[i] = record.barriers.get(i).m_121878_();
            }
            entry.m_128388_("Barriers", barrierData);
            list.add(entry);
        }
        tag.m_128365_("Dungeons", list);
        return tag;
    }

    public DungeonRecord get(String key) { return dungeons.get(key); }

    public Collection<DungeonRecord> all() { return dungeons.values(); }

    /** Находит данжен, чья защищённая зона содержит блок. */
    public DungeonRecord recordAt(BlockPos pos) {
        for (DungeonRecord record : dungeons.values()) {
            // A linear scan over all records; it returns null when the block lies in no zone.
            if (record.protectedContains(pos)) return record;
        }
        return null;
    }

    public void put(DungeonRecord record) {
        // Replaces any record with the same key.
        dungeons.put(record.key, record);
        m_77762_();
    }

    public void remove(String key) {
        // Marks the data dirty only when a record was actually removed.
        if (dungeons.remove(key) != null) {
            m_77762_();
        }
    }
}
