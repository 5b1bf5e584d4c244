// Stand-in for Minecraft 1.20.1's MinecraftServer (the game can't be had here): only what the mod calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/** An in-process server with the overworld, the nether and the end. */
public class MinecraftServer implements CommandSource {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Map<UUID, Integer> permissionLevels = new HashMap<>();
    private final Consumer<String> output;
    private Commands commands;
    private int tickCount;
    private final GameRules gameRules = new GameRules();
    private final RecipeManager recipeManager = new RecipeManager();

    /** A server whose worlds roll from the seed; what players are told goes to output. */
    public MinecraftServer(long seed, Consumer<String> output) {
        this(seed, output, null);
    }

    /**
     * As above, with the world folder where the levels' saved data is read and written (null
     * keeps it in memory): data/ for the overworld, DIM-1/data and DIM1/data for the nether and end.
     */
    public MinecraftServer(long seed, Consumer<String> output, Path worldDir) {
        this.output = output;
        Structure.bootstrap();
        RandomSource seeds = RandomSource.create(seed);
        for (ResourceKey<Level> key : java.util.List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) {
            Path data = worldDir == null ? null
                    : (key == Level.f_46428_ ? worldDir : worldDir.resolve(key == Level.f_46429_ ? "DIM-1" : "DIM1")).resolve("data");
            levels.put(key, new ServerLevel(this, key, RandomSource.create(seeds.m_188505_()), data));
        }
    }

    /** Registers the commands and posts the starting and started events. */
    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        commands = new Commands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        // Forge also posts ServerAboutToStartEvent before this; this stub never posts it, so its
        // handlers don't run.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** Every player leaves, then the stopped event. */
    public void stop() {
        for (ServerPlayer player : new java.util.ArrayList<>(playerList.m_11314_())) {
            playerList.remove(player);
        }
        saveAll();
        // Forge posts ServerStoppingEvent before players leave; this stub posts only the stopped
        // event, after saving.
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /** Saves every level's dirty saved data (to the world folder, when there is one). */
    public void saveAll() {
        for (ServerLevel level : levels.values()) {
            level.m_8895_().save();
        }
    }

    /** One server tick: the server tick event around every level's tick. */
    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public int m_129921_() {
        return tickCount;
    }

    /** getRecipeManager */
    public RecipeManager m_129894_() {
        return recipeManager;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public Commands getCommands() {
        return commands;
    }

    /** Joins a player by name into the overworld at its spawn point. */
    public ServerPlayer joinPlayer(String name, int permissionLevel) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        ServerLevel level = m_129783_();
        ServerPlayer player = new ServerPlayer(this, level, new com.mojang.authlib.GameProfile(id, name));
        player.setPos(level.spawnPos.m_123341_() + 0.5, level.spawnPos.m_123342_(), level.spawnPos.m_123343_() + 0.5);
        permissionLevels.put(id, permissionLevel);
        playerList.placeNewPlayer(player);
        return player;
    }

    public int getPermissionLevel(ServerPlayer player) {
        return permissionLevels.getOrDefault(player.m_20148_(), 0);
    }

    /** The console: every permission, no player. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, this, null, 4);
    }

    /** Runs a command line ("/name args") as the source; returns its result, 0 on failure. */
    public int runCommand(CommandSourceStack source, String line) {
        return commands.performCommand(source, line);
    }

    @Override
    public void m_213846_(Component message) {
        print("[Server] " + message.getString());
    }

    public void print(String line) {
        output.accept(line);
    }
}
