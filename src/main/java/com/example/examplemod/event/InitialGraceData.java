/*
 * Stores the initial grace period for a level as saved data: a completion flag and the game time
 * at which grace ends. get loads the record from the level's data storage under the name
 * pzc_initial_grace or creates it, and every setter marks it dirty so the change is written on the
 * next save.
 */
package com.example.examplemod.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Данные (grace) в ранний период игры.
 * Для сохранения времени окончания даже после перезагрузки.
 */
public class InitialGraceData extends SavedData {
    private static final String DATA_NAME = "pzc_initial_grace";

    private boolean completed = false;
    private long graceEndGameTime = 0;

    /**
     * Получить данные о начальном периоде из мира
     */
    public static InitialGraceData get(ServerLevel level) {
        // One shared instance is returned per level's data storage; load runs only when saved data
        // already exists, otherwise a new record with the field defaults is created.
        return level.m_8895_().m_164861_(
                InitialGraceData::load,
                InitialGraceData::new,
                DATA_NAME
        );
    }

    public static InitialGraceData load(CompoundTag tag) {
        InitialGraceData data = new InitialGraceData();
        data.completed = tag.m_128471_("Completed");
        data.graceEndGameTime = tag.m_128454_("GraceEndGameTime");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("Completed", completed);
        tag.m_128356_("GraceEndGameTime", graceEndGameTime);
        return tag;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
        // Marking the record dirty is what makes the storage write the change; without it the new
        // value would be lost when the world reloads.
        m_77762_();
    }

    public boolean hasStarted() {
        // Zero doubles as "not started", so start(0) leaves hasStarted false.
        return graceEndGameTime > 0;
    }

    public long getGraceEndGameTime() {
        return graceEndGameTime;
    }

    public void start(long graceEndGameTime) {
        this.graceEndGameTime = graceEndGameTime;
        m_77762_();
    }
}
