/*
 * Runs a one-time grace period that begins when the first player logs in to a world whose grace
 * has not started yet, keeping its end time and completion flag in InitialGraceData loaded from
 * the overworld level. Server start loads that data and recomputes the static active flag, login
 * either reports the remaining seconds, starts the grace or marks it completed, and the END-phase
 * server tick closes it once game time reaches the stored end. The instance handlers share the
 * static fields, server stop clears them, and isGraceActive exposes the flag to other code.
 */
package com.example.examplemod.event;

import com.example.examplemod.PZCConfig;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/**
 * Управляет стартовым гандикапом после появления первого игрока.
 */
public class InitialGraceHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static InitialGraceData data;
    private static MinecraftServer server;
    private static boolean active = false;

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        server = event.getServer();
        ServerLevel overworld = server.m_129783_();
        data = InitialGraceData.get(overworld);
        // Active only when the grace was started, is not completed and the stored end lies in the
        // future, so a restart mid-grace resumes the countdown.
        active = !data.isCompleted() && data.hasStarted() && overworld.m_46467_() < data.getGraceEndGameTime();
        LOGGER.info("[PZC] Стартовый гандикап: завершён={}, продолжаем={}", data.isCompleted(), active);
    }

    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        server = null;
        data = null;
        active = false;
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Logins before server start has loaded the data, or after stop has cleared it, are
        // ignored.
        if (data == null || server == null) return;
        if (data.isCompleted()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        if (data.hasStarted()) {
            if (active) {
                // Clamped at zero for the window between the end time passing and the tick handler
                // closing the grace; ticks divided by 20 give seconds, e.g. 3000 ticks left shows
                // 150.
                long remaining = Math.max(0L, data.getGraceEndGameTime() - server.m_129783_().m_46467_());
                player.m_213846_(Component.m_237110_("pzc.grace.remaining", new Object[]{remaining / 20L}));
            }
            return;
        }

        int seconds = PZCConfig.initialGraceSeconds;
        // A zero or negative setting turns the grace off for good by marking it completed, so
        // later logins stop at the completed check.
        if (seconds <= 0) {
            data.setCompleted(true);
            return;
        }

        long now = server.m_129783_().m_46467_();
        // The cast to long comes before multiplying, so a large seconds value cannot overflow int;
        // 300 seconds at game time 1000 gives an end of 7000.
        data.start(now + (long) seconds * 20L);
        active = true;
        player.m_213846_(Component.m_237110_("pzc.grace.start", new Object[]{seconds}));
        LOGGER.info("[PZC] Стартовый гандикап выдан: {} сек", seconds);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!active || data == null || server == null) return;

        long now = server.m_129783_().m_46467_();
        if (now < data.getGraceEndGameTime()) return;

        active = false;
        data.setCompleted(true);

        Component message = Component.m_237115_("pzc.grace.end");
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player.m_213846_(message);
        }
        LOGGER.info("[PZC] Стартовый гандикап завершён — заражённые начинают появляться");
    }

    public static boolean isGraceActive() {
        return active;
    }
}
