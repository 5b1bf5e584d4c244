/*
 * Counts husk kills toward waking the arena boss. On each husk death on the server, it finds the
 * killing player, requires the death spot to be inside a city and the player's threat stage to
 * reach the configured minimum, then adds one to that player's counter in the level's saved warden
 * data. Once the counter reaches the goal, it starts building an arena next to the player, but
 * only if no boss has ever been beaten and the player has no active arena. Below the goal, it may
 * send a progress message instead.
 */
package com.example.examplemod.warden;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.threat.ThreatManager;
import com.example.examplemod.util.ModUtils;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Пробуждение: каждый кадавр (хаск), убитый игроком внутри города при достаточной
 * стадии угрозы, даёт +1 к счётчику кадавров. При достижении порога рядом с игроком
 * строится арена.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WardenAwakeningHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    private WardenAwakeningHandler() {}

    @SubscribeEvent
    public static void onCadaverDeath(LivingDeathEvent event) {
        Entity victim = event.getEntity();
        // Deaths on the client stop here, so saved data is only touched on the server level.
        if (!(victim.m_9236_() instanceof ServerLevel level)) return;
        if (!(victim instanceof Husk dead)) return;
        // The causing entity of the damage source goes through ModUtils.resolveKiller, and only a
        // server player result counts, so kills by other mobs or with no attacker never add
        // progress.
        if (!(ModUtils.resolveKiller(event.getSource().m_7639_()) instanceof ServerPlayer player)) return;

        boolean inCity = com.example.examplemod.integration.LostCitiesIntegration.isInsideCity(level, dead.m_20183_());
        int stage = stageLevel(player);
        // Logging runs before the city and stage checks, so kills that are then rejected still
        // show their values.
        if (PZCConfig.enableDebugLogging) {
            LOGGER.info("PZC варден: кадавр {} город={} стадия={}/мин={}",
                    dead.m_20183_(), inCity, stage, PZCConfig.wardenMinStage);
        }

        if (!inCity) return; // только в городе
        if (stage < PZCConfig.wardenMinStage) return; // стадия игрока ниже минимума

        // A goal of zero or below in the config is raised to 1, so one counted kill is then
        // enough.
        int goal = Math.max(1, PZCConfig.wardenCadaverGoal);
        WardenData data = WardenData.get(level);
        // The returned value is the counter after this kill, and it alone decides awakening and
        // progress messages below.
        int value = data.addCadavers(player.m_20148_(), 1, goal);

        // после первой победы над боссом счётчик идёт, но повторного пробуждения нет
        if (data.hasEverWon()) {
            notifyStep(player, value, goal);
            return;
        }
        // While the player's arena still stands, the kill is counted but neither awakening nor a
        // progress message happens.
        if (data.hasActiveArena(player.m_20148_())) return; // пока арена игрока активна — не пробуждаем

        // With a goal of 10, the kill that returns 10 starts the build, and any later kill
        // returning 10 or more starts it again once the arena is gone, as long as no win is
        // recorded.
        if (value >= goal) {
            awaken(level, player);
        } else {
            notifyStep(player, value, goal);
        }
    }

    private static boolean stageOk(ServerPlayer player) {
        return stageLevel(player) >= PZCConfig.wardenMinStage;
    }

    private static int stageLevel(ServerPlayer player) {
        try {
            // Any exception from the threat lookup yields -1, which fails the stage check for any
            // minimum of 0 or more.
            return ThreatManager.getPlayerStage(player).getLevel();
        } catch (Exception e) {
            return -1; // стадию получить не удалось
        }
    }

    private static boolean isPlayerKill(Player player) {
        return player instanceof ServerPlayer;
    }

    private static void notifyStep(ServerPlayer player, int value, int goal) {
        int step = Math.max(1, PZCConfig.wardenNotifyStep);
        // Messages go out only strictly between 0 and the goal, on multiples of the step: with a
        // goal of 10 and a step of 3, counts 3, 6 and 9 notify, while 10 awakens instead.
        if (value > 0 && value < goal && value % step == 0) {
            // Each notified count needs its own translation key ending in that number.
            String key = "message.pzc.warden.cadaver." + value;
            player.m_213846_(Component.m_237115_(key)
                    .m_130944_(net.minecraft.ChatFormatting.GRAY, net.minecraft.ChatFormatting.ITALIC));
        }
    }

    /** Пробуждение: рядом с игроком строим арену. */
    private static void awaken(ServerLevel level, ServerPlayer player) {
        WardenArenaManager.startBuild(level, player);
    }
}
