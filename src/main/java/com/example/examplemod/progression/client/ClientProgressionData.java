/*
 * Holds the client's copy of each skill's points, indexed by SkillType ordinal, filled by accept
 * and cleared on logout. Until accept succeeds, hasReceivedData is false, and the HUD overlays and
 * key handlers check it before reading any points. Node counts and star level are worked out from
 * the points on each call rather than stored.
 */
package com.example.examplemod.progression.client;

import com.example.examplemod.progression.SkillType;

import java.util.Arrays;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pzc", value = Dist.CLIENT)
public final class ClientProgressionData {
    private static final int[] POINTS = new int[SkillType.values().length];
    private static boolean received;

    private ClientProgressionData() {
    }

    /**
     * values must be non-null and hold one entry per SkillType in ordinal order. An array of the
     * wrong length is ignored, which leaves both the old points and the received flag unchanged.
     */
    public static void accept(int[] values) {
        if (values.length != POINTS.length) {
            return;
        }
        for (int i = 0; i < POINTS.length; i++) {
            // Clamps each entry into the range 0 to SkillType.MAX_POINTS, so negative input
            // becomes 0.
            POINTS[i] = Math.max(0, Math.min(SkillType.MAX_POINTS, values[i]));
        }
        received = true;
    }

    public static int getPoints(SkillType skill) {
        return POINTS[skill.ordinal()];
    }

    public static int getUnlockedNodeCount(SkillType skill) {
        return getPoints(skill) / SkillType.POINTS_PER_NODE;
    }

    public static int getNormalNodeCount(SkillType skill) {
        // Counts unlocked nodes that are not star nodes by taking one node from the total for each
        // star level.
        return getUnlockedNodeCount(skill) - getStarLevel(skill);
    }

    public static int getStarLevel(SkillType skill) {
        return getUnlockedNodeCount(skill) / SkillType.NODES_PER_GROUP;
    }

    public static boolean hasStar(SkillType skill, int starLevel) {
        // Levels outside 1 to MAX_STAR_LEVEL return false, whatever the points.
        if (starLevel < 1 || starLevel > SkillType.MAX_STAR_LEVEL) {
            return false;
        }
        return getStarLevel(skill) >= starLevel;
    }

    public static boolean hasReceivedData() {
        return received;
    }

    private static void clear() {
        Arrays.fill(POINTS, 0);
        received = false;
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing here makes every gate wait for fresh data on the next connection instead of
        // reading the old points.
        clear();
    }
}
