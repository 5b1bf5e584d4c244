// Stand-in for Minecraft 1.20.1's PlayerList (the game can't be had here): only what the mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /** What each player who left was saved as, read back when they join again. */
    private final Map<UUID, CompoundTag> saved = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /**
     * A player joins: their saved data is loaded, they enter their level, the local client joins
     * as the first player (the host of a single-player game), then the login event.
     */
    public void placeNewPlayer(ServerPlayer player) {
        CompoundTag data = saved.get(player.m_20148_());
        if (data != null) {
            player.load(data);
        }
        players.add(player);
        player.m_9236_().addEntity(player, false);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            Minecraft.m_91087_().playerJoined(player);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A player leaves: the logout event is posted while they still stand in their level. */
    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (Minecraft.m_91087_().isLocal(player)) {
            Minecraft.m_91087_().logout();
        }
        saved.put(player.m_20148_(), player.save(new CompoundTag()));
        player.m_9236_().removeEntity(player);
        players.remove(player);
        player.invalidateCaps();
    }

    /**
     * Replaces the player by a new one in the overworld, as after death (or leaving the End);
     * the new player takes the old one's data through PlayerEvent.Clone.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        ServerLevel level = server.m_129783_();
        old.m_9236_().removeEntity(old);
        old.invalidateCaps();
        ServerPlayer player = new ServerPlayer(server, level, old.m_36316_());
        player.restoreFrom(old, !keepEverything);
        player.setCreative(old.m_7500_());
        // The spawn here is always the overworld's spawnPos; the game uses the player's own
        // respawn point (bed or anchor) and its dimension when one is set.
        player.setPos(level.spawnPos.m_123341_() + 0.5, level.spawnPos.m_123342_(), level.spawnPos.m_123343_() + 0.5);
        players.set(players.indexOf(old), player);
        level.addEntity(player, false);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepEverything));
        return player;
    }
}
