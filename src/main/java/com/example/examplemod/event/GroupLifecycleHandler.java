/*
 * Resets GroupManager's runtime state both when the server has started and when it has stopped, so
 * group data held in memory does not carry over between server sessions. A log line is written
 * only when PZCConfig.enableDebugLogging is set.
 */
package com.example.examplemod.event;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.group.GroupManager;
import com.mojang.logging.LogUtils;

import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/**
 * Очищаем состояние групп при старте и остановке сервера.
 */
public class GroupLifecycleHandler {
    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // Clearing on start as well as on stop still resets the state if a previous run ended
        // without the stop event.
        GroupManager.clearRuntimeState();
        if (PZCConfig.enableDebugLogging) {
            LOGGER.info("Система групп подготовлена к загрузке сервера");
        }
    }

    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        GroupManager.clearRuntimeState();
        if (PZCConfig.enableDebugLogging) {
            LOGGER.info("Состояние групп очищено после остановки сервера");
        }
    }
}
