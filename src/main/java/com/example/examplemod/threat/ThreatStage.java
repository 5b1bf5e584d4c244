/*
 * Five ordered threat stages, each with a numeric level, an id that builds translation keys, a
 * chat colour and a mutant share, plus fromThreat, which maps a 0..100 score to a stage.
 */
package com.example.examplemod.threat;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public enum ThreatStage {
    CALM(     0, "calm",       ChatFormatting.GREEN,    0.00f),
    RISING(   1, "rising",     ChatFormatting.YELLOW,   0.15f),
    INFESTATION(2, "infestation",  ChatFormatting.GOLD,     0.30f),
    INVASION( 3, "invasion",   ChatFormatting.RED,      0.45f),
    APOCALYPSE(4, "apocalypse", ChatFormatting.DARK_RED, 0.60f);

    private final int level;
    private final String id;
    private final ChatFormatting color;
    /**
     * Rises by 0.15 per stage from CALM to APOCALYPSE; read only through getMutantShare here.
     */
    private final float mutantShare;

    ThreatStage(int level, String id, ChatFormatting color, float mutantShare) {
        this.level = level;
        this.id = id;
        this.color = color;
        this.mutantShare = mutantShare;
    }

    public int getLevel() { return level; }
    public String getId() { return id; }
    public ChatFormatting getColor() { return color; }

    public float getMutantShare() { return mutantShare; }

    public MutableComponent getDisplayName() {
        return Component.m_237115_("threat.stage.pzc." + id);
    }

    public MutableComponent getDescription() {
        return Component.m_237115_("threat.stage.pzc." + id + ".desc");
    }

    /**
     * Lower bounds are inclusive and checked from the top: 50.9 is RISING, 51 is INFESTATION,
     * APOCALYPSE needs 100 or more, and negatives fall to CALM.
     */
    public static ThreatStage fromThreat(double threat) {
        if (threat >= 100.0) return APOCALYPSE;
        if (threat >= 76.0)  return INVASION;
        if (threat >= 51.0)  return INFESTATION;
        if (threat >= 26.0)  return RISING;
        return CALM;
    }
}
