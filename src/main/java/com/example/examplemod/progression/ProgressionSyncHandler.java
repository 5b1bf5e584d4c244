package com.example.examplemod.progression;

import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.network.ProgressionSyncPacket;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-side handler that pushes {@link PlayerProgressionData} to the owning client.
 * <p>
 * Syncs:
 * <ul>
 *   <li>on login,</li>
 *   <li>on respawn,</li>
 *   <li>across dimension changes,</li>
 *   <li>and every 5 ticks when the points have changed since the last sync.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ProgressionSyncHandler {

    /** Last sent snapshot per player to avoid spamming the network. */
    private static final Map<UUID, int[]> LAST_SENT = new HashMap<>();

    private ProgressionSyncHandler() {}

    private static void sync(ServerPlayer player, boolean force) {
        PlayerProgressionData data = player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
                .resolve().orElse(null);
        if (data == null) {
            return;
        }

        SkillType[] skills = SkillType.values();
        int[] snapshot = new int[skills.length];
        for (SkillType skill : skills) {
            // Indexing by ordinal gives the packet a fixed order that the client must read in the
            // same enum order.
            snapshot[skill.ordinal()] = data.getPoints(skill);
        }

        int[] previous = LAST_SENT.get(player.m_20148_());
        // Forced syncs always send; otherwise an identical snapshot is skipped. A missing previous
        // entry never equals a snapshot, so the first tick sync always goes out.
        if (!force && Arrays.equals(previous, snapshot)) {
            return;
        }

        PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ProgressionSyncPacket(snapshot));
        // The stored array is the one just sent; it is freshly allocated per call, so later point
        // changes cannot alter it.
        LAST_SENT.put(player.m_20148_(), snapshot);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player, true);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player, true);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player, true);
        }
    }

    /**
     * Points can change without an explicit sync, so every 5 ticks we check whether anything
     * changed and push an update only when needed.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // The tick counter modulo 5 limits comparisons to every fifth tick per player.
        if (!(event.player instanceof ServerPlayer player) || player.f_19797_ % 5 != 0) {
            return;
        }
        sync(player, false);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Removing the entry keeps the map from growing across logins and makes the next login
            // send a full update.
            LAST_SENT.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clearing on stop stops entries from carrying into the next integrated server session in
        // the same process.
        LAST_SENT.clear();
    }
}
