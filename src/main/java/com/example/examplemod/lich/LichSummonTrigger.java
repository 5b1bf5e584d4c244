/*
 * Starts a lich fight when a living non-spectator player comes within 3 blocks of the point one
 * block above an arena's summon base. The check runs on the server every 10 ticks, and breaking a
 * construct cell through LichProtectionHandler starts the same summon. trigger sets
 * summonTriggered first, picks a stage from the triggering player or else the arena's summoner,
 * and calls LichManager.spawnInArena. After a successful spawn, players inside the arena bounds
 * are recorded as participants, the saved data is marked dirty, and players standing in the arena
 * get a summon message.
 */
package com.example.examplemod.lich;

import com.example.examplemod.threat.ThreatManager;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Триггер призыва Иссушителя.
 *
 * Каждые 10 тиков проверяет построенные арены: если босса ещё нет и рядом с
 * базой призыва стоит живой игрок — сборка снимается и спавнится Иссушитель.
 * Из инвентаря игрока ничего не расходуется.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LichSummonTrigger {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Радиус срабатывания вокруг базы призыва. */
    public static final double TRIGGER_RADIUS = 3.0D;

    private LichSummonTrigger() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so the scan runs once per tick at most.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        if (server == null) return;
        // The tick counter modulo 10 limits scanning to one tick in ten.
        if (server.m_129921_() % 10 != 0) return;

        for (ServerLevel level : server.m_129785_()) {
            LichData data;
            // A level whose data cannot be fetched is skipped, and the other levels are still
            // scanned.
            try {
                data = LichData.get(level);
            } catch (Exception ignored) {
                continue;
            }
            // Iterating a copy keeps the loop independent of any change made to the arena
            // collection during trigger.
            List<LichArenaRecord> copy = new ArrayList<>(data.arenas());
            for (LichArenaRecord arena : copy) {
                // Only built, unwon arenas with a base, no boss and no earlier summon qualify.
                // Because summonTriggered stays set after a failed spawn, a failure is never
                // retried here.
                if (!arena.built || arena.won || arena.summonTriggered
                        || arena.summonBase == null || arena.bossUUID != null) continue;
                // The stored dimension id is compared with this level's id as a string; a null
                // dimension matches any level.
                if (arena.dimension != null && !arena.dimension.equals(
                        level.m_46472_().m_135782_().toString())) continue;

                ServerPlayer near = nearestPlayer(level, arena);
                if (near != null) {
                    trigger(level, arena, near);
                }
            }
        }
    }

    @Nullable
    private static ServerPlayer nearestPlayer(ServerLevel level, LichArenaRecord arena) {
        // The target point is the center of the base block raised by one block.
        Vec3 heart = Vec3.m_82512_(arena.summonBase).m_82520_(0.0, 1.0, 0.0);
        double r2 = TRIGGER_RADIUS * TRIGGER_RADIUS;
        // грубый AABB-фильтр вокруг базы призыва, точный — по дистанции до точки над ней
        AABB box = new AABB(arena.summonBase).m_82400_(4.0);
        ServerPlayer best = null;
        double bestDist = Double.MAX_VALUE;
        for (ServerPlayer player : level.m_6443_(ServerPlayer.class, box,
                p -> p.m_6084_() && !p.m_5833_())) {
            double d2 = player.m_20182_().m_82557_(heart);
            // The closest player within 3 blocks wins through a squared-distance test against 9. A
            // player 2.5 blocks away gives 6.25 and qualifies, while one at 3.2 gives 10.24 and
            // does not.
            if (d2 <= r2 && d2 < bestDist) {
                bestDist = d2;
                best = player;
            }
        }
        return best;
    }

    /**
     * Призывает Иссушителя на арене (только если его ещё нет): разбирает
     * сборку, спавнит босса. Из инвентаря игрока ничего не расходуется.
     */
    public static void trigger(ServerLevel level, LichArenaRecord arena, @Nullable ServerPlayer triggerPlayer) {
        // A null arena, an earlier summon or an existing boss ends the call without any change.
        if (arena == null || arena.summonTriggered || arena.bossUUID != null) {
            return;
        }
        if (arena.summonBase == null) return;

        // The flag is set before spawning, so any repeated call returns at the guard above.
        arena.summonTriggered = true; // защита от двойного вызова

        // Стадия угрозы того, кто вызвал призыв, иначе — призывателя арены.
        int stage = stageOf(triggerPlayer, level, arena);

        WitherBoss wither = LichManager.spawnInArena(level, arena, stage);
        // On failure only a warning is logged; summonTriggered stays true and no participants are
        // recorded.
        if (wither == null) {
            LOGGER.warn("PZC лич: не удалось заспавнить иссушителя на арене {}", arena.key);
            return;
        }

        // Участники — все живые игроки в границах арены.
        List<ServerPlayer> inside = level.m_6443_(ServerPlayer.class,
                new AABB(arena.min, arena.max),
                p -> p.m_6084_() && !p.m_5833_());
        // The UUIDs of living non-spectators inside the min..max box are added as participants.
        for (ServerPlayer player : inside) {
            arena.participants.add(player.m_20148_());
        }
        LichData.get(level).markDirty();

        Component msg = Component.m_237115_("message.pzc.lich.summoned")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        // The message goes only to players whose block position passes arena.contains, which is a
        // separate test from the box used above.
        for (ServerPlayer player : level.m_6907_()) {
            if (arena.contains(player.m_20183_())) {
                player.m_213846_(msg);
            }
        }

        LOGGER.info("PZC лич: иссушитель призван на арене {} (стадия {})", arena.key, stage);
    }

    /**
     * Overload with no triggering player, used when a construct cell is broken, so the stage comes
     * from the summoner or defaults to 0.
     */
    public static void trigger(ServerLevel level, LichArenaRecord arena) {
        trigger(level, arena, null);
    }

    /**
     * The stage comes from the triggering player first, then from the arena's summoner if online,
     * and is otherwise 0. A negative result means the lookup failed, and the next source is tried.
     */
    private static int stageOf(@Nullable ServerPlayer triggerPlayer, ServerLevel level, LichArenaRecord arena) {
        if (triggerPlayer != null) {
            int s = stageLevel(triggerPlayer);
            if (s >= 0) return s;
        }
        if (arena.summoner != null) {
            // The summoner is looked up by UUID among online players, so an offline summoner
            // yields null.
            ServerPlayer summoner = level.m_7654_().m_6846_().m_11259_(arena.summoner);
            if (summoner != null) {
                int s = stageLevel(summoner);
                if (s >= 0) return s;
            }
        }
        return 0;
    }

    private static int stageLevel(ServerPlayer player) {
        try {
            // Any exception from the threat lookup becomes -1, which stageOf treats as no stage.
            return ThreatManager.getPlayerStage(player).getLevel();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Является ли блок ячейкой сборки (для LichProtectionHandler). */
    public static boolean isConstructCell(LichArenaRecord arena, BlockPos pos) {
        // After a summon, the construct cells no longer count, so a break there falls through to
        // the ordinary protection check in LichProtectionHandler.
        if (arena == null || arena.summonTriggered || arena.summonBase == null) return false;
        for (BlockPos cell : LichManager.constructCells(arena)) {
            if (cell.equals(pos)) return true;
        }
        return false;
    }
}
