package com.example.examplemod.dragon;

import com.example.examplemod.threat.ThreatAffix;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Ender Dragon tuning hub: marks spawned dragons as bosses, scales them
 * (see {@link DragonDifficultyHandler}) and rolls threat affixes onto them.
 */
public final class DragonManager {

    private DragonManager() {}

    /**
     * Marks the dragon as the boss once: applies difficulty, rolls affixes
     * for the current End stage and logs the result.
     */
    public static void markDragonBoss(ServerLevel level, EnderDragon dragon) {
        // The boss tag makes marking happen once, and it is set before scaling so a repeated call
        // returns early.
        if (isMarked(dragon)) return;
        dragon.getPersistentData().m_128379_("pzc_dragon_boss", true);
        // Difficulty first, then affixes by End stage.
        DragonDifficultyHandler.applyDifficulty(level, dragon);
        int stage = DragonDifficultyHandler.endStage(level);
        applyAffixes(level.m_213780_(), dragon, stage);
        LogUtils.getLogger().info(
                "PZC дракон: помечен боссом на {}, стадия {}, HP {}",
                dragon.m_20183_(), stage, (int) dragon.m_21233_());
    }

    /** True if {@link #markDragonBoss} has already fired on this dragon. */
    public static boolean isMarked(EnderDragon dragon) {
        return dragon != null && dragon.getPersistentData().m_128471_("pzc_dragon_boss");
    }

    /**
     * Marks and scales every alive, not yet marked dragon in the End.
     */
    public static void markUnmarkedDragons(ServerLevel level) {
        if (level == null || level.m_46472_() != Level.f_46430_) return;
        List<EnderDragon> dragons = level.m_6443_(EnderDragon.class,
                new AABB(BlockPos.f_121853_).m_82400_(1024),
                d -> d.m_6084_() && !isMarked(d));
        // markDragonBoss checks the boss tag again, so a dragon marked between the search and the
        // loop is skipped.
        for (EnderDragon dragon : dragons) {
            markDragonBoss(level, dragon);
        }
    }

    /**
     * Rolls the dragon's affixes by End stage (0..4): one random distinct
     * affix per stage, then sets the display name. Stage 0 gives the plain
     * name without affixes.
     */
    public static void applyAffixes(RandomSource rand, EnderDragon dragon, int stage) {
        // Stage is clamped, so stages above 4 still give at most four affixes.
        int count = Math.max(0, Math.min(4, stage));
        if (count == 0) {
            // Stage 0: plain name, no affixes.
            Component plain =
                    Component.m_237115_("entity.pzc.risen_dragon");
            dragon.m_6593_(plain);
            dragon.m_20340_(true);
            return;
        }
        List<ThreatAffix> pool = new ArrayList<>(Arrays.asList(
                ThreatAffix.ROBUST, ThreatAffix.BRUTAL, ThreatAffix.ARMORED, ThreatAffix.STEADFAST,
                ThreatAffix.WEAKENING, ThreatAffix.SLOWING, ThreatAffix.VENOMOUS, ThreatAffix.SPIKED));
        // Shuffling and taking the first items gives distinct affixes. This uses Java's own random
        // source, not the passed-in rand.
        Collections.shuffle(pool);
        for (int i = 0; i < count && i < pool.size(); i++) {
            ThreatAffix affix = pool.get(i);
            // The first four positions each fill their own affix slot.
            if (i == 0) ThreatAffix.setAffix(dragon, affix);
            else if (i == 1) ThreatAffix.setSecondAffix(dragon, affix);
            else if (i == 2) ThreatAffix.setThirdAffix(dragon, affix);
            else if (i == 3) ThreatAffix.setFourthAffix(dragon, affix);
            affix.applyAttributes(dragon);
        }
        Component name = ThreatAffix.createMultiAffixDisplayName(dragon,
                Component.m_237115_("entity.pzc.risen_dragon"));
        dragon.m_6593_(name);
        // The custom name is always shown above the dragon, with or without affixes.
        dragon.m_20340_(true);
    }
}
