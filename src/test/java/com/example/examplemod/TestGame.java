package com.example.examplemod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.ModLoader;

/**
 * The mod as the launcher loads it: the mods are loaded once per JVM, then each test gets a fresh
 * server with one player, and what players are told is collected in {@link #output}.
 */
public final class TestGame implements AutoCloseable {
    public final List<String> output = new ArrayList<>();
    public final MinecraftServer server;
    public final ServerPlayer player;

    public TestGame() {
        // The mods load once per JVM, so repeated loading here is meant to cost nothing after the
        // first test.
        ModLoader.loadMods();
        // Every line the server tells players is appended to output.
        server = new MinecraftServer(1L, output::add);
        server.start();
        player = server.joinPlayer("Player", 4);
    }

    /** A new mob of the type at the position, added to the level (its join event posted). */
    public static <T extends Entity> T spawn(ServerLevel level, EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(level);
        // The mob is given zero yaw and pitch; it joins the level only through the add call that
        // follows.
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        level.m_7967_(entity);
        return entity;
    }

    /** Runs a command line as the player; returns the command's result (0 when it failed). */
    public int command(String line) {
        return server.runCommand(player.createCommandSourceStack(), line);
    }

    /** Server ticks, each followed by a client tick (the client plays as {@link #player}). */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The server runs before the client in each tick, so the client sees that tick's
            // server changes.
            server.tickServer();
            Minecraft.m_91087_().tick();
        }
    }

    /** Everything players were told, one line each. */
    public String text() {
        return String.join("\n", output);
    }

    @Override
    public void close() {
        // Stopping the server lets the next test start a fresh one; use TestGame in
        // try-with-resources.
        server.stop();
    }
}
