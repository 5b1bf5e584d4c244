/*
 * Turns kills of mobs carrying the dangerous-leader affix into progress toward opening a dragon
 * portal. A kill counts only when ModUtils.resolveKiller traces it to a server player, the body
 * lies inside a city per LostCitiesIntegration, and the player's threat stage is at or above the
 * configured minimum. Each counted kill adds one to the player's leader total in the level's
 * DragonData. After the world has ever been won the kill only sends progress messages. Otherwise a
 * player who already owns an active portal gets nothing further, and reaching the goal calls
 * DragonPortalManager.startBuild.
 */
package com.example.examplemod.dragon;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.integration.LostCitiesIntegration;
import com.example.examplemod.threat.ThreatAffix;
import com.example.examplemod.threat.ThreatManager;
import com.example.examplemod.util.ModUtils;
import com.mojang.logging.LogUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Counts, per player, kills of dangerous leaders inside a city by players at or
 * above the minimum stage. Reaching the goal starts the dragon portal build.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DragonAwakeningHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    private DragonAwakeningHandler() {}

    @SubscribeEvent
    public static void onDangerousLeaderDeath(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (!(event.getEntity() instanceof Mob dead)) {
            return;
        }
        if (!ThreatAffix.hasAffix(dead, ThreatAffix.DANGEROUS_LEADER)) {
            return;
        }
        if (!(ModUtils.resolveKiller(event.getSource().m_7639_()) instanceof ServerPlayer player)) {
            return;
        }
        // The leader must fall inside a Lost Cities city.
        boolean city = LostCitiesIntegration.isInsideCity(level, dead.m_20183_());
        // The stage is read before the city check so the debug line can log both values, even for
        // kills that are then rejected.
        int stage = stageLevel(player);
        if (PZCConfig.enableDebugLogging) {
            LOGGER.info("PZC дракон: опасный лидер {} город={} стадия={}/мин={}",
                    dead.m_20183_(), city, stage, PZCConfig.dragonMinStage);
        }
        if (!city) {
            return;
        }
        // Players below the minimum stage cannot start or advance the dragon path.
        if (stage < PZCConfig.dragonMinStage) {
            return;
        }
        // Clamped to at least 1, so a zero or negative configured goal still needs one kill: with
        // goal 0 the first qualifying kill yields goal 1 and awakens at once.
        int goal = Math.max(1, PZCConfig.dragonLeaderGoal);
        DragonData data = DragonData.get(level);
        int value = data.addLeaders(player.m_20148_(), 1, goal);
        // Once any win is recorded, kills keep counting but never start a build, only the periodic
        // step messages.
        if (data.hasEverWon()) {
            notifyStep(player, value, goal);
            return;
        }
        // The count is added before this check, so a portal owner's total still grows while repeat
        // builds and messages are suppressed.
        if (data.hasActivePortal(player.m_20148_())) {
            return;
        }
        // Uses >= rather than ==, so every kill at or past the goal tries to awaken again while
        // the player has no active portal.
        if (value >= goal) {
            awaken(level, player);
        } else {
            notifyStep(player, value, goal);
        }
    }

    /**
     * Any exception from the threat lookup becomes -1, which fails the minimum-stage check for any
     * non-negative minimum.
     */
    private static int stageLevel(ServerPlayer player) {
        try {
            return ThreatManager.getPlayerStage(player).getLevel();
        } catch (Exception e) {
            return -1;
        }
    }

    private static void notifyStep(ServerPlayer player, int value, int goal) {
        int step = Math.max(1, PZCConfig.dragonNotifyStep);
        // Messages only at multiples of the step strictly between 0 and the goal; with step 2 and
        // goal 5, values 2 and 4 notify and 5 does not. The key includes the count, so each step
        // needs its own translation key.
        if (value > 0 && value < goal && value % step == 0) {
            String key = "message.pzc.dragon.leader." + value;
            player.m_213846_(Component.m_237115_(key)
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
    }

    private static void awaken(ServerLevel level, ServerPlayer player) {
        DragonPortalManager.startBuild(level, player);
        player.m_213846_(Component.m_237115_("message.pzc.dragon.awakened")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
    }

    private static boolean isPlayerKill(Player player) {
        return player instanceof ServerPlayer;
    }
}
