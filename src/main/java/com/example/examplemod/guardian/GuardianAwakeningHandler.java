/*
 * Turns drowned kills by players into progress toward awakening the guardian. Each death event is
 * filtered down to a drowned on the server whose kill resolves to a server player, standing inside
 * a city, with a threat stage at or above the configured minimum. Each kill that passes adds one
 * unit to the player's count in GuardianData. After any arena has ever been won, kills only
 * produce milestone messages. Before that, a player who already has an active arena is skipped,
 * and reaching the goal starts the arena build through GuardianArenaManager.
 */
package com.example.examplemod.guardian;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.integration.LostCitiesIntegration;
import com.example.examplemod.threat.ThreatManager;
import com.example.examplemod.util.ModUtils;
import com.mojang.logging.LogUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Пробуждение Древнего Стража. Убийства утопцев в городе на достаточной
 * стадии угрозы копят прогресс игрока ({@link GuardianData}); когда прогресс
 * достигает цели, начинается строительство арены.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GuardianAwakeningHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    private GuardianAwakeningHandler() {}

    @SubscribeEvent
    public static void onDrownedDeath(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof Drowned drowned)) return;

        // Kills that do not trace back to a server player, such as those by other mobs or the
        // environment, give no progress.
        if (!(ModUtils.resolveKiller(event.getSource().m_7639_()) instanceof ServerPlayer player)) return;

        boolean inCity = LostCitiesIntegration.isInsideCity(level, drowned.m_20183_());
        // The stage is read before the city check so that the debug log can show both values for
        // every drowned a player kills.
        int stage = stageLevel(player);
        if (PZCConfig.enableDebugLogging) {
            LOGGER.info("PZC страж: утопец {} город={} стадия={}/мин={}",
                    drowned.m_20183_(), inCity, stage, PZCConfig.guardianMinStage);
        }

        // Засчитываются только утопцы, убитые в городе
        if (!inCity) return;

        // Ниже минимальной стадии угрозы прогресс не идёт
        if (stage < PZCConfig.guardianMinStage) return;

        // A configured goal of zero or less is treated as 1, so with such a setting the first
        // counted kill already reaches the goal.
        int goal = Math.max(1, PZCConfig.guardianDrownedGoal);
        GuardianData data = GuardianData.get(level);

        // Каждый утопец добавляет единицу прогресса
        int value = data.addDrowned(player.m_20148_(), 1, goal);
        // Once any victory is recorded, awaken is never called from here again: kills still raise
        // the count but only trigger milestone messages.
        if (data.hasEverWon()) {
            notifyStep(player, value, goal);
            return;
        }
        // Пока у игрока есть активная арена, новый страж не появляется
        if (data.hasActiveArena(player.m_20148_())) return;

        if (value >= goal) {
            awaken(level, player);
        } else {
            notifyStep(player, value, goal);
        }
    }

    /** Уровень стадии угрозы игрока; -1, если его не удалось получить. */
    private static int stageLevel(ServerPlayer player) {
        // Any exception from the threat lookup yields -1, so with a non-negative minimum stage the
        // kill is not counted.
        try {
            return ThreatManager.getPlayerStage(player).getLevel();
        } catch (Exception e) {
            return -1;
        }
    }

    private static void notifyStep(ServerPlayer player, int value, int goal) {
        int step = Math.max(1, PZCConfig.guardianNotifyStep);
        // Only positive values strictly below the goal that are multiples of the step send a
        // message. With step 5 and goal 20, values 5, 10 and 15 notify, while 20 awakens instead,
        // so each milestone value needs its own translation key.
        if (value <= 0 || value >= goal || value % step != 0) return;
        String key = "message.pzc.guardian.drowned." + value;
        player.m_213846_(Component.m_237115_(key)
                .m_130944_(new ChatFormatting[]{ChatFormatting.GRAY, ChatFormatting.ITALIC}));
    }

    private static void awaken(ServerLevel level, ServerPlayer player) {
        // Запускает строительство арены для игрока
        GuardianArenaManager.startBuild(level, player);
    }

    private static boolean isPlayerKill(Player player) {
        return player instanceof ServerPlayer;
    }

}
