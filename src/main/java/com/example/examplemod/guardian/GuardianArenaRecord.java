package com.example.examplemod.guardian;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Запись об арене Древнего Стража: центр, границы, состояние боя и
 * участники. Пока бой не окончен, арена считается защищённой.
 */
public class GuardianArenaRecord {

    /** Ключ арены. */
    public final String key;
    /** Центр арены. */
    public final BlockPos center;
    /** Границы арены включительно. */
    public final BlockPos min;
    /**
     * Upper corner of the inclusive bounds; contains() accepts a position equal to max on every
     * axis.
     */
    public final BlockPos max;
    /** Бой окончен? После этого защиты арены больше нет. */
    public boolean won;
    /** UUID стража этой арены. */
    public UUID bossUUID;
    /** Фаза призыва утопцев по здоровью стража: 0 — ещё не звали,
     *   1 — волна при 50% уже была. */
    public int wavePhase;
    /** Купол собран? Ставится, когда страж оказался в воде. */
    public boolean lidBuilt;
    /** Арена физически построена? */
    public boolean built;
    /** Измерение арены. */
    @Nullable public String dimension;
    /** Игрок, призвавший стража. */
    @Nullable public UUID summoner;
    /** Все игроки, побывавшие на арене во время боя. */
    public final Set<UUID> participants = new LinkedHashSet<>();

    /**
     * Every new record starts as built with no fight state; load() overwrites these defaults from
     * the saved tag.
     */
    public GuardianArenaRecord(String key, BlockPos center, BlockPos min, BlockPos max) {
        this.key = key;
        this.center = center;
        this.min = min;
        this.max = max;
        this.won = false;
        this.bossUUID = null;
        this.wavePhase = 0;
        this.built = true;
    }

    /**
     * Inclusive on all three axes, so blocks exactly on min or max count as inside the arena.
     */
    public boolean contains(BlockPos pos) {
        return pos.m_123341_() >= min.m_123341_() && pos.m_123341_() <= max.m_123341_()
                && pos.m_123342_() >= min.m_123342_() && pos.m_123342_() <= max.m_123342_()
                && pos.m_123343_() >= min.m_123343_() && pos.m_123343_() <= max.m_123343_();
    }

    /** Арена ещё защищена (бой не окончен). */
    public boolean isProtected() {
        // A lost fight also sets won to true, so protection ends on either outcome, not only on
        // victory.
        return !won;
    }

    // ===== Сохранение =====

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Key", key);
        tag.m_128356_("Center", center.m_121878_());
        tag.m_128356_("Min", min.m_121878_());
        tag.m_128356_("Max", max.m_121878_());
        tag.m_128379_("Won", won);
        tag.m_128405_("WavePhase", wavePhase);
        tag.m_128379_("Lid", lidBuilt);
        tag.m_128379_("Built", built);
        // Optional fields are written only when set, so load() must check for the key before
        // reading them.
        if (dimension != null) tag.m_128359_("Dimension", dimension);
        if (bossUUID != null) tag.m_128362_("BossUUID", bossUUID);
        if (summoner != null) tag.m_128362_("Summoner", summoner);
        ListTag parts = new ListTag();
        for (UUID id : participants) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("Player", id);
            parts.add(t);
        }
        tag.m_128365_("Participants", parts);
        return tag;
    }

    public static GuardianArenaRecord load(CompoundTag tag) {
        GuardianArenaRecord record = new GuardianArenaRecord(
                tag.m_128461_("Key"),
                BlockPos.m_122022_(tag.m_128454_("Center")),
                BlockPos.m_122022_(tag.m_128454_("Min")),
                BlockPos.m_122022_(tag.m_128454_("Max")));
        record.won = tag.m_128471_("Won");
        record.wavePhase = tag.m_128451_("WavePhase");
        record.lidBuilt = tag.m_128471_("Lid");
        // Записи без поля Built считаются построенными
        record.built = !tag.m_128441_("Built") || tag.m_128471_("Built");
        if (tag.m_128441_("Dimension")) record.dimension = tag.m_128461_("Dimension");
        if (tag.m_128403_("BossUUID")) record.bossUUID = tag.m_128342_("BossUUID");
        if (tag.m_128403_("Summoner")) record.summoner = tag.m_128342_("Summoner");
        // Only compound entries are read (tag type 10); an entry whose Player UUID cannot be read
        // is skipped and does not drop the rest of the list.
        ListTag parts = tag.m_128437_("Participants", 10);
        for (int i = 0; i < parts.size(); i++) {
            try {
                record.participants.add(parts.m_128728_(i).m_128342_("Player"));
            } catch (Exception ignored) {}
        }
        return record;
    }
}
