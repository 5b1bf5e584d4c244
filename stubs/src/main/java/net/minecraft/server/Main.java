// Stand-in for Minecraft 1.20.1's launcher (the game can't be had here): does the host's part and no more.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;

/**
 * Loads the mod as Forge does, starts a server, lets one player join (the local client plays as
 * them, as in single-player), then reads lines: "/command ..." runs a command as that player,
 * "tick N" advances N ticks (the client ticks after each server tick), "quit" stops.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        ModLoader.loadMods();
        MinecraftServer server = new MinecraftServer(0L, System.out::println);
        server.start();
        server.joinPlayer("Player", 4);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.equals("quit")) {
                break;
            } else if (line.startsWith("/")) {
                ServerPlayer player = server.m_6846_().m_11314_().get(0);
                server.runCommand(player.createCommandSourceStack(), line);
            } else if (line.startsWith("tick")) {
                int ticks = line.length() > 4 ? Integer.parseInt(line.substring(4).trim()) : 1;
                for (int i = 0; i < ticks; i++) {
                    server.tickServer();
                    Minecraft.m_91087_().tick();
                }
                System.out.println("Ticked " + ticks + " (server tick " + server.m_129921_() + ")");
            } else if (!line.isEmpty()) {
                System.out.println("Type /command, tick N or quit");
            }
        }
        server.stop();
    }
}
