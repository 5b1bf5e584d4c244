/*
 * An empty client-to-server request that makes the server gather the sender's threat figures and
 * four groups of progress tallies, then reply with a ThreatSyncPacket to that player alone.
 * Nothing goes on the wire: encode writes no bytes and decode builds a fresh instance. The handler
 * runs on the server's main thread through enqueueWork. It reads personal and local threat from
 * ThreatManager, then queries each of the four saved-data stores in its own try block, so a
 * failure in one store leaves only that group at its defaults.
 */
package com.example.examplemod.network;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.dragon.DragonData;
import com.example.examplemod.guardian.GuardianData;
import com.example.examplemod.lich.LichData;
import com.example.examplemod.threat.ThreatManager;
import com.example.examplemod.warden.WardenData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ThreatDataRequestPacket {
    public static void encode(ThreatDataRequestPacket msg, FriendlyByteBuf buf) {}

    public static ThreatDataRequestPacket decode(FriendlyByteBuf buf) {
        return new ThreatDataRequestPacket();
    }

    public static void handle(ThreatDataRequestPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Acts only on server-bound delivery, where the sender is the requesting player; the
            // null check covers a missing sender.
            if (ctx.get().getDirection() == NetworkDirection.PLAY_TO_SERVER) {
                ServerPlayer player = ctx.get().getSender();
                if (player != null) {
                    Level level = player.m_9236_();
                    if (level instanceof ServerLevel serverLevel) {
                        double personalThreat = ThreatManager.getPlayerThreat(player);
                        // The 96.0 argument sets the area ThreatManager.getLocalThreat covers
                        // around the player; changing it changes what the reply reports as local
                        // threat.
                        double localThreat = ThreatManager.getLocalThreat(serverLevel, player.m_20182_(), 96.0);

                        // These zeros are what the client sees if the store lookup or any getter
                        // throws; a throw after the first getter keeps the values already read,
                        // e.g. cadavers set and wins and defeats still 0.
                        int wardenCadavers = 0, wardenWins = 0, wardenDefeats = 0;
                        try {
                            WardenData data = WardenData.get(serverLevel);
                            wardenCadavers = data.getCadavers(player.m_20148_());
                            wardenWins = data.getWins(player.m_20148_());
                            wardenDefeats = data.getDefeats(player.m_20148_());
                        } catch (Exception ignored) {}

                        int guardianDrowned = 0, guardianWins = 0, guardianDefeats = 0;
                        try {
                            GuardianData gdata = GuardianData.get(serverLevel);
                            guardianDrowned = gdata.getDrowned(player.m_20148_());
                            guardianWins = gdata.getWins(player.m_20148_());
                            guardianDefeats = gdata.getDefeats(player.m_20148_());
                        } catch (Exception ignored) {}

                        int lichWither = 0, lichWins = 0, lichDefeats = 0;
                        try {
                            LichData ldata = LichData.get(serverLevel);
                            lichWither = ldata.getWither(player.m_20148_());
                            lichWins = ldata.getWins(player.m_20148_());
                            lichDefeats = ldata.getDefeats(player.m_20148_());
                        } catch (Exception ignored) {}

                        int dragonLeaders = 0, dragonWins = 0, dragonDefeats = 0;
                        try {
                            DragonData ddata = DragonData.get(serverLevel);
                            dragonLeaders = ddata.getLeaders(player.m_20148_());
                            dragonWins = ddata.getWins(player.m_20148_());
                            dragonDefeats = ddata.getDefeats(player.m_20148_());
                        } catch (Exception ignored) {}

                        // Each goal is raised to at least 1 before sending, e.g. a configured goal
                        // of 0 or -5 becomes 1, and the ThreatSyncPacket constructor repeats that
                        // clamp. Arguments must follow that constructor's eighteen-parameter
                        // order: two threats, then count, goal, wins, defeats for warden,
                        // guardian, lich and dragon.
                        PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                                new ThreatSyncPacket(
                                        personalThreat, localThreat,
                                        wardenCadavers, Math.max(1, PZCConfig.wardenCadaverGoal), wardenWins, wardenDefeats,
                                        guardianDrowned, Math.max(1, PZCConfig.guardianDrownedGoal), guardianWins, guardianDefeats,
                                        lichWither, Math.max(1, PZCConfig.lichWitherGoal), lichWins, lichDefeats,
                                        dragonLeaders, Math.max(1, PZCConfig.dragonLeaderGoal), dragonWins, dragonDefeats));
                    }
                }
            }
        });
        // Marked handled at once; the queued work runs later on the main thread.
        ctx.get().setPacketHandled(true);
    }
}
