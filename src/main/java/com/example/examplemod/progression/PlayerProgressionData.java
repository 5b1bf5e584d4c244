/*
 * Holds one player's progression as a point total per skill plus an Agility sprint distance, and
 * derives node counts, star levels and thresholds from those totals on every call instead of
 * storing them. Points change only through setPoints and addPoints, which clamp to the range 0 to
 * SkillType.MAX_POINTS, and copyFrom and deserializeNBT also go through these setters, so copied
 * or loaded values are clamped too. serializeNBT and deserializeNBT convert to and from a compound
 * tag keyed by each skill's id.
 */
package com.example.examplemod.progression;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;

/**
 * Stores the player progression values for every skill as a raw XP total,
 * clamped between 0 and 48000.
 *
 * <p>Thresholds, stars, and other progression readouts are derived on demand
 * from the stored total.
 */
public final class PlayerProgressionData {

    private static final String SKILLS_TAG = "skills";
    private static final String VERSION_TAG = "data_version";
    private static final String AGILITY_SPRINT_DISTANCE_TAG = "agility_sprint_distance";
    /**
     * Written by serializeNBT; deserializeNBT never reads it back.
     */
    private static final int DATA_VERSION = 2;

    /**
     * The constructor's reset fills every skill, so getOrDefault's zero only covers a map that has
     * lost an entry.
     */
    private final Map<SkillType, Integer> points = new EnumMap<>(SkillType.class);

    /**
     * Accumulated Agility sprint distance in blocks.
     */
    private double agilitySprintDistance;

    public PlayerProgressionData() {
        reset();
    }

    public int getPoints(SkillType skill) {
        Objects.requireNonNull(skill, "skill");
        return points.getOrDefault(skill, 0);
    }

    /**
     * Sets points for a skill, clamped between 0 and the XP ceiling (48000).
     *
     * @return {@code true} when the value changed
     */
    public boolean setPoints(SkillType skill, int value) {
        Objects.requireNonNull(skill, "skill");
        int clampedValue = Math.max(
                0,
                Math.min(SkillType.MAX_POINTS, value));
        // Compares after clamping, so setting -5 on a skill already at 0 returns false and leaves
        // the map unchanged.
        int previousValue = getPoints(skill);
        if (previousValue == clampedValue) {
            return false;
        }
        points.put(skill, clampedValue);
        return true;
    }

    /**
     * Adds points to a skill, clamped at the XP ceiling (48000).
     *
     * @return number of points actually added
     */
    public int addPoints(SkillType skill, int amount) {
        Objects.requireNonNull(skill, "skill");
        // Zero or negative amounts add nothing, so this method can never lower a total.
        if (amount <= 0) {
            return 0;
        }
        int previousValue = getPoints(skill);
        // Widened to long so a huge amount cannot overflow past the ceiling check; for example,
        // previous MAX_POINTS - 10 plus 50 caps at MAX_POINTS and returns 10.
        long requestedValue = (long) previousValue + amount;
        int newValue = (int) Math.min(
                SkillType.MAX_POINTS,
                requestedValue);
        points.put(skill, newValue);
        return newValue - previousValue;
    }

    /**
     * Returns the number of node thresholds currently unlocked by XP
     * (one node per 2000 points).
     */
    public int getUnlockedNodeCount(SkillType skill) {
        return getPoints(skill) / SkillType.POINTS_PER_NODE;
    }

    public int getStarLevel(SkillType skill) {
        // Stars are whole groups of nodes, so with NODES_PER_GROUP of 5, 12 nodes give 2 stars.
        return getUnlockedNodeCount(skill) / SkillType.NODES_PER_GROUP;
    }

    public int getNormalNodeCount(SkillType skill) {
        int unlockedNodes = getUnlockedNodeCount(skill);
        int unlockedStars = getStarLevel(skill);
        // Each star is counted as one of the unlocked nodes, so it is subtracted here; 12 nodes
        // with 2 stars leave 10 normal nodes, the count the attribute and combat bonuses scale
        // with.
        return unlockedNodes - unlockedStars;
    }

    public boolean hasStar(SkillType skill, int starLevel) {
        // Star levels outside 1..MAX_STAR_LEVEL are rejected even when the player's star level is
        // higher.
        if (starLevel < 1 || starLevel > SkillType.MAX_STAR_LEVEL) {
            return false;
        }
        return getStarLevel(skill) >= starLevel;
    }

    public boolean isNodeUnlocked(SkillType skill, int nodeNumber) {
        if (nodeNumber < 1 || nodeNumber > SkillType.TOTAL_NODES) {
            return false;
        }
        return getUnlockedNodeCount(skill) >= nodeNumber;
    }

    /**
     * Returns the total accumulated Agility sprint distance in blocks.
     */
    public double getAgilitySprintDistance() {
        return agilitySprintDistance;
    }

    /**
     * Sets the Agility sprint distance, clamped to be non-negative.
     *
     * @param distance the distance value in blocks
     */
    public void setAgilitySprintDistance(double distance) {
        agilitySprintDistance = Math.max(0.0, distance);
    }

    public boolean isMaxed(SkillType skill) {
        return getPoints(skill) >= SkillType.MAX_POINTS;
    }

    public int getPointsToNextNode(SkillType skill) {
        if (isMaxed(skill)) {
            return 0;
        }
        // Exactly on a node boundary the remainder is 0, so a full POINTS_PER_NODE is returned.
        int progressWithinNode = getPoints(skill) % SkillType.POINTS_PER_NODE;
        return SkillType.POINTS_PER_NODE - progressWithinNode;
    }

    public void reset() {
        for (SkillType skill : SkillType.values()) {
            points.put(skill, 0);
        }
        agilitySprintDistance = 0.0;
    }

    public void copyFrom(PlayerProgressionData other) {
        Objects.requireNonNull(other, "other");
        for (SkillType skill : SkillType.values()) {
            // Uses setPoints rather than writing the map directly, so each copied value is
            // clamped.
            setPoints(skill, other.getPoints(skill));
        }
        setAgilitySprintDistance(other.getAgilitySprintDistance());
    }

    public CompoundTag serializeNBT() {
        CompoundTag root = new CompoundTag();
        CompoundTag skillsTag = new CompoundTag();

        root.m_128405_(VERSION_TAG, DATA_VERSION);

        for (SkillType skill : SkillType.values()) {
            skillsTag.m_128405_(skill.getId(), getPoints(skill));
        }

        root.m_128365_(SKILLS_TAG, skillsTag);
        root.m_128347_(AGILITY_SPRINT_DISTANCE_TAG, agilitySprintDistance);
        return root;
    }

    public void deserializeNBT(CompoundTag root) {
        // Resetting first means any skill or distance missing from the tag, or a null tag, reads
        // back as zero.
        reset();
        if (root == null) {
            return;
        }

        // Keys of the wrong tag type are skipped, leaving that skill at zero.
        if (root.m_128425_(SKILLS_TAG, net.minecraft.nbt.Tag.TAG_COMPOUND)) {
            CompoundTag skillsTag = root.m_128469_(SKILLS_TAG);
            for (SkillType skill : SkillType.values()) {
                if (skillsTag.m_128425_(skill.getId(), net.minecraft.nbt.Tag.TAG_INT)) {
                    setPoints(skill, skillsTag.m_128451_(skill.getId()));
                }
            }
        }

        if (root.m_128425_(AGILITY_SPRINT_DISTANCE_TAG, net.minecraft.nbt.Tag.TAG_DOUBLE)) {
            setAgilitySprintDistance(root.m_128459_(AGILITY_SPRINT_DISTANCE_TAG));
        }

        CompoundTag skillsTag = root.m_128469_(SKILLS_TAG);
        for (SkillType skill : SkillType.values()) {
            if (skillsTag.m_128425_(skill.getId(), net.minecraft.nbt.Tag.TAG_INT)) {
                setPoints(skill, skillsTag.m_128451_(skill.getId()));
            }
        }
    }
}
