/*
 * Defines the nine skill paths, each carrying a lowercase id used to build its translation key,
 * along with the shared point and node sizing constants. A node costs 400 × 5 = 2000 points, 4
 * groups of 6 nodes give 24 nodes, and 2000 × 24 gives the 48000 point cap.
 */
package com.example.examplemod.progression;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Skill path definitions.
 *
 * Each node costs 2000 points (every 400 points completes a section).
 */
public enum SkillType {
    STRENGTH("strength"),
    AGILITY("agility"),
    ACCURACY("accuracy"),
    VITALITY("vitality"),
    LUCK("luck"),
    BLACKSMITHING("blacksmithing"),
    FARMING("farming"),
    ANIMAL_HUSBANDRY("animal_husbandry"),
    MINING("mining");

    public static final int POINTS_PER_SECTION = 400;
    public static final int SECTIONS_PER_NODE = 5;
    public static final int POINTS_PER_NODE = POINTS_PER_SECTION * SECTIONS_PER_NODE;

    public static final int NORMAL_NODES_PER_GROUP = 5;
    public static final int NODES_PER_GROUP = 6;
    public static final int GROUP_COUNT = 4;
    public static final int TOTAL_NODES = GROUP_COUNT * NODES_PER_GROUP; // 24

    public static final int MAX_STAR_LEVEL = 4; // exposed max star level

    public static final int MAX_NORMAL_NODES = 20;
    public static final int MAX_POINTS = POINTS_PER_NODE * TOTAL_NODES; // 48000

    private final String id;

    SkillType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Builds the key from the id, so VITALITY yields "skill.pzc.vitality".
     */
    public MutableComponent getDisplayName() {
        return Component.m_237115_("skill.pzc." + id);
    }
}
