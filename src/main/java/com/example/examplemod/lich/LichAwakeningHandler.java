/*
 * Counts wither skeletons killed by a player inside a city and, once that player's count reaches
 * the configured goal, starts an arena build for them. Each qualifying kill is added to the
 * player's count in LichData. Before the goal is reached, or after any arena has ever been won,
 * the player only gets progress messages at fixed intervals. A kill outside a city, or by a player
 * below the minimum threat stage, is only logged, and only when debug logging is on.
 */
package com.example.examplemod.lich;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.integration.LostCitiesIntegration;
import com.example.examplemod.threat.ThreatManager;
import com.example.examplemod.util.ModUtils;
import com.mojang.logging.LogUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * ЛИЧ. Убийства скелетов-иссушителей в зоне города считаются на игрока.
 * При достижении цели запускается постройка арены, промежуточные шаги
 * уведомляются через lichNotifyStep.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LichAwakeningHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    private LichAwakeningHandler() {}

    @SubscribeEvent
    public static void onWitherDeath(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof WitherSkeleton wither)) return;
        if (!(ModUtils.resolveKiller(event.getSource().m_7639_()) instanceof ServerPlayer killer)) return;

        boolean inCity = LostCitiesIntegration.isInsideCity(level, wither.m_20183_());
        int stage = stageLevel(killer);

        // Logging happens before the city and stage checks, so rejected kills also appear in the
        // log.
        if (PZCConfig.enableDebugLogging) {
            LOGGER.info("PZC лич: иссушитель {} город={} стадия={}/мин={}",
                    wither.m_20183_(), inCity, stage, PZCConfig.lichMinStage);
        }

        if (!inCity) return;
        if (stage < PZCConfig.lichMinStage) return;

        // A goal of 0 or less becomes 1, so the first qualifying kill is enough.
        int cap = Math.max(1, PZCConfig.lichWitherGoal);
        LichData data = LichData.get(level);
        int count = data.addWither(killer.m_20148_(), 1, cap);

        // После победы новые арены не создаются, только уведомления
        if (data.hasEverWon()) {
            notifyStep(killer, count, cap);
            return;
        }
        // Пока у игрока есть активная арена, новую не запускаем
        if (data.hasActiveArena(killer.m_20148_())) return;

        // This point is reached only with no earlier win and no active arena for this player;
        // reaching the goal awakens the Lich instead of sending a message.
        if (count >= cap) {
            awaken(level, killer);
        } else {
            notifyStep(killer, count, cap);
        }
    }

    private static int stageLevel(ServerPlayer p) {
        try {
            return ThreatManager.getPlayerStage(p).getLevel();
        } catch (Exception e) {
            // Any failure yields -1, which is below any non-negative minimum stage, so kills by
            // such a player are not counted.
            return -1;
        }
    }

    private static void notifyStep(ServerPlayer killer, int count, int cap) {
        int interval = Math.max(1, PZCConfig.lichNotifyStep);
        // Messages go out only at multiples of the interval that are strictly below the goal: with
        // step 5 and goal 20, counts 5, 10 and 15 send message.pzc.lich.wither.5, .10 and .15,
        // while a count of 20 sends nothing here.
        if (count <= 0 || count >= cap || count % interval != 0) return;
        String key = "message.pzc.lich.wither." + count;
        killer.m_213846_(
                Component.m_237115_(key)
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    private static void awaken(ServerLevel level, ServerPlayer triggerer) {
        LichArenaManager.startBuild(level, triggerer);
        triggerer.m_213846_(
                Component.m_237115_("message.pzc.lich.awakened")
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
    }

    private static boolean isPlayerKill(Player killer) {
        return killer instanceof ServerPlayer;
    }

}
