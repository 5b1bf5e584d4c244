/*
 * Holds the saved state of one Lich arena: a fixed key and inclusive bounding box, plus public
 * progress fields that other code changes directly. save and load turn a record into a compound
 * tag and back. Nullable fields are written only when set and read only when present, so a null
 * stays null after a round trip, and missing keys fall back to the constructor defaults.
 */
package com.example.examplemod.lich;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/** Одна арена Лича. Хранит центр, границы, победу и идентичности. */
public class LichArenaRecord {

    /** Ключ арены. */
    public final String key;
    /**
     * Centre and corners are fixed at construction; save stores each one as a single number tag
     * and load rebuilds the position from it.
     */
    public final BlockPos center;
    public final BlockPos min;
    public final BlockPos max;

    /**
     * Starts false; once it is set, isProtected returns false for this arena.
     */
    public boolean won;
    public UUID bossUUID;
    /** Фаза волн мобов на этой арене. */
    public int wavePhase;
    /** Арена достроена. */
    public boolean built;
    /** Измерение арены (null — не задано). */
    @Nullable
    public String dimension;
    /** UUID призвавшего (null — не задан). */
    @Nullable
    public UUID summoner;

    /** Участники арены. */
    public final Set<UUID> participants = new LinkedHashSet<>();
    /** Основание призыва (null — не задано). */
    @Nullable
    public BlockPos summonBase;
    /** Призыв уже сработал. */
    public boolean summonTriggered;
    /** Тик смерти босса (-1 = жив). */
    public long deathTick = -1L;

    /**
     * A new record starts as already built and not won, at wave phase 0, with no boss or summon
     * base; dimension and summoner stay null, participants empty and deathTick -1 until set.
     */
    public LichArenaRecord(String key, BlockPos center, BlockPos min, BlockPos max) {
        this.key = key;
        this.center = center;
        this.min = min;
        this.max = max;
        this.won = false;
        this.bossUUID = null;
        this.wavePhase = 0;
        this.built = true;
        this.summonBase = null;
        this.summonTriggered = false;
    }

    /**
     * The check is inclusive on every axis: with min x 0 and max x 10, a position at x 10 is
     * inside and one at x 11 is not. If min is above max on any axis, nothing is contained.
     */
    public boolean contains(BlockPos pos) {
        return pos.m_123341_() >= min.m_123341_() && pos.m_123341_() <= max.m_123341_()
                && pos.m_123342_() >= min.m_123342_() && pos.m_123342_() <= max.m_123342_()
                && pos.m_123343_() >= min.m_123343_() && pos.m_123343_() <= max.m_123343_();
    }

    public boolean isProtected() {
        return !won;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Key", key);
        tag.m_128356_("Center", center.m_121878_());
        tag.m_128356_("Min", min.m_121878_());
        tag.m_128356_("Max", max.m_121878_());
        tag.m_128379_("Won", won);
        tag.m_128405_("WavePhase", wavePhase);
        tag.m_128379_("Built", built);
        if (dimension != null) tag.m_128359_("Dimension", dimension);
        if (bossUUID != null) tag.m_128362_("BossUUID", bossUUID);
        if (summoner != null) tag.m_128362_("Summoner", summoner);
        if (summonBase != null) tag.m_128356_("SummonBase", summonBase.m_121878_());
        tag.m_128379_("SummonTriggered", summonTriggered);
        tag.m_128356_("DeathTick", deathTick);
        // Each participant becomes its own compound entry under the key Player, in the set's
        // insertion order.
        ListTag list = new ListTag();
        for (UUID id : participants) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("Player", id);
            list.add(t);
        }
        tag.m_128365_("Participants", list);
        return tag;
    }

    public static LichArenaRecord load(CompoundTag tag) {
        LichArenaRecord rec = new LichArenaRecord(
                tag.m_128461_("Key"),
                BlockPos.m_122022_(tag.m_128454_("Center")),
                BlockPos.m_122022_(tag.m_128454_("Min")),
                BlockPos.m_122022_(tag.m_128454_("Max")));
        rec.won = tag.m_128471_("Won");
        rec.wavePhase = tag.m_128451_("WavePhase");
        // Без тега Built арена считается построенной
        rec.built = !tag.m_128441_("Built") || tag.m_128471_("Built");
        if (tag.m_128441_("Dimension")) rec.dimension = tag.m_128461_("Dimension");
        if (tag.m_128403_("BossUUID")) rec.bossUUID = tag.m_128342_("BossUUID");
        if (tag.m_128403_("Summoner")) rec.summoner = tag.m_128342_("Summoner");
        // A SummonBase value that fails to decode leaves summonBase null instead of failing the
        // whole load.
        if (tag.m_128441_("SummonBase")) {
            try { rec.summonBase = BlockPos.m_122022_(tag.m_128454_("SummonBase")); }
            catch (Exception ignored) {}
        }
        rec.summonTriggered = tag.m_128471_("SummonTriggered");
        // Without a saved DeathTick the boss counts as alive.
        rec.deathTick = tag.m_128441_("DeathTick") ? tag.m_128454_("DeathTick") : -1L;
        ListTag list = tag.m_128437_("Participants", 10);
        // An entry that fails to read is skipped, so one bad entry drops only that participant;
        // duplicate ids collapse in the set.
        for (int i = 0; i < list.size(); i++) {
            try {
                rec.participants.add(list.m_128728_(i).m_128342_("Player"));
            } catch (Exception ignored) {}
        }
        return rec;
    }
}
