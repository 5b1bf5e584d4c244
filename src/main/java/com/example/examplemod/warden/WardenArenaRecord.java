package com.example.examplemod.warden;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Persistent record of a single Warden summoning arena. {@code center} is the
 * arena's floor centre. Bounding-box corners are stored as min/max so any
 * block coordinate can be tested for arena membership in O(1).
 */
public class WardenArenaRecord {

    /**
     * Identity and bounds never change after construction. Only the status fields are mutable.
     */
    public final String key;
    public final BlockPos center;
    public final BlockPos min;
    public final BlockPos max;

    /** True once the player has beaten the boss — ends the block protection. */
    public boolean won;
    /** UUID of the spawned boss once the sequence has started. */
    public UUID bossUUID;
    /** The boss's current wave phase. */
    public int wavePhase;
    /** True once the procedural arena structure has been built. */
    public boolean built;
    /**
     * Dimension location string the arena was built in, so per-dimension scans
     * skip arenas that belong to another dimension.
     */
    @javax.annotation.Nullable
    public String dimension;

    /** Player who summoned this arena. */
    @javax.annotation.Nullable
    public UUID summoner;

    /** Players who took part in the fight against the warden. */
    public final java.util.Set<UUID> participants = new java.util.LinkedHashSet<>();

    /**
     * The constructor always sets built to true. load then overwrites that value from the tag.
     */
    public WardenArenaRecord(String key, BlockPos center, BlockPos min, BlockPos max) {
        this.key = key;
        this.center = center;
        this.min = min;
        this.max = max;
        this.won = false;
        this.bossUUID = null;
        this.wavePhase = 0;
        this.built = true; // freshly built
    }

    /** True if the block-position lies within the arena bounding box. */
    public boolean contains(BlockPos pos) {
        // The bounds are inclusive on all six faces, so blocks on min and max count as inside.
        return pos.m_123341_() >= min.m_123341_() && pos.m_123341_() <= max.m_123341_()
                && pos.m_123342_() >= min.m_123342_() && pos.m_123342_() <= max.m_123342_()
                && pos.m_123343_() >= min.m_123343_() && pos.m_123343_() <= max.m_123343_();
    }

    /** True while block edits inside this arena should be suppressed. */
    public boolean isProtected() {
        // Protection lasts until won is set, and nothing here ever sets it back to false.
        return !won;
    }

    // ----- NBT persistence -----

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Key", key);
        // Positions are stored as packed longs. load unpacks them with the matching BlockPos call.
        tag.m_128356_("Center", center.m_121878_());
        tag.m_128356_("Min", min.m_121878_());
        tag.m_128356_("Max", max.m_121878_());
        tag.m_128379_("Won", won);
        tag.m_128405_("WavePhase", wavePhase);
        tag.m_128379_("Built", built);
        // Nullable fields are written only when they are set, and load checks whether each key is
        // present before reading it.
        if (dimension != null) tag.m_128359_("Dimension", dimension);
        if (bossUUID != null) tag.m_128362_("BossUUID", bossUUID);
        if (summoner != null) tag.m_128362_("Summoner", summoner);
        ListTag parts = new ListTag();
        for (UUID id : participants) {
            CompoundTag e = new CompoundTag();
            e.m_128362_("Player", id);
            parts.add(e);
        }
        tag.m_128365_("Participants", parts);
        return tag;
    }

    public static WardenArenaRecord load(CompoundTag tag) {
        WardenArenaRecord record = new WardenArenaRecord(
                tag.m_128461_("Key"),
                BlockPos.m_122022_(tag.m_128454_("Center")),
                BlockPos.m_122022_(tag.m_128454_("Min")),
                BlockPos.m_122022_(tag.m_128454_("Max"))
        );
        record.won = tag.m_128471_("Won");
        record.wavePhase = tag.m_128451_("WavePhase");
        // A missing "Built" flag counts as already built.
        record.built = !tag.m_128441_("Built") || tag.m_128471_("Built");
        if (tag.m_128441_("Dimension")) record.dimension = tag.m_128461_("Dimension");
        if (tag.m_128403_("BossUUID")) record.bossUUID = tag.m_128342_("BossUUID");
        if (tag.m_128403_("Summoner")) record.summoner = tag.m_128342_("Summoner");
        // Only list entries with NBT type 10 (compound) are read.
        net.minecraft.nbt.ListTag parts = tag.m_128437_("Participants", 10);
        for (int i = 0; i < parts.size(); i++) {
            // An unreadable participant entry is skipped, and the remaining entries still load.
            try { record.participants.add(parts.m_128728_(i).m_128342_("Player")); } catch (Exception ignored) {}
        }
        return record;
    }
}
