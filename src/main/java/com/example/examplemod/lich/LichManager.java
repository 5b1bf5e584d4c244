/*
 * Spawns the lich Wither at an arena's summon base and prepares it. The seven-block construct is
 * cleared, then the boss is positioned, finalized, tagged and difficulty-scaled through
 * markLichBoss. It also gets summon invulnerability and stage-based affixes, and its UUID is
 * stored on the arena record before the entity is added to the level. markLichBoss sends a sync
 * packet to each player in the Wither's level. constructCells derives the construct positions from
 * the summon base; both clearConstruct and LichSummonTrigger.isConstructCell use it.
 */
package com.example.examplemod.lich;

import com.example.examplemod.network.LichSyncPacket;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.threat.ThreatAffix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.PacketDistributor;

/**
 * Спавн «Иссушителя» на арене, аффиксы, пометка босса и синк к клиенту.
 */
public final class LichManager {

    /**
     * Invulnerability ticks given to the Wither right after it is marked during an arena spawn.
     */
    public static final int SUMMON_INVUL_TICKS = 220;

    private LichManager() {}

    /**
     * Помечает существующего WitherBoss как Иссушителя: NBT-флаг, применение
     * threat-сложности и синк всем игрокам уровня.
     */
    public static void markLichBoss(ServerLevel level, WitherBoss wither) {
        // The tag is written before applyDifficulty, which then sets its own applied flag on the
        // same entity.
        wither.getPersistentData().m_128379_("pzc_lich_boss", true);
        LichDifficultyHandler.applyDifficulty(level, wither);
        notifyClients(wither);
    }

    public static void notifyClients(WitherBoss wither) {
        if (!(wither.m_9236_() instanceof ServerLevel level)) return;
        LichSyncPacket packet = new LichSyncPacket(wither.m_20148_(), true);
        // Packets are sent one by one to each player in this level; players in other levels
        // receive none.
        for (ServerPlayer player : level.m_6907_()) {
            PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    /** Спавнит Иссушителя на базе призыва арены. */
    public static WitherBoss spawnInArena(ServerLevel level, LichArenaRecord arena, int stage) {
        BlockPos base = arena.summonBase;
        // Without a summon base nothing is cleared or spawned, and the caller gets null.
        if (base == null) return null;

        // Снести сборку, если остались блоки.
        clearConstruct(level, arena);

        WitherBoss wither = EntityType.f_20496_.m_20615_(level);
        if (wither == null) return null;
        // The Wither is centered on the block by adding 0.5 on x and z, and faces a random yaw
        // between 0 and 360.
        wither.m_7678_(base.m_123341_() + 0.5, base.m_123342_(), base.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
        wither.m_6518_(level, level.m_6436_(base),
                MobSpawnType.TRIGGERED, null, null);
        wither.m_21530_();
        // Marking happens before the entity is added to the level, so the threat lookup uses the
        // position set above. When the entity is added later, onJoin finds the applied flag and
        // does not scale it again.
        markLichBoss(level, wither);
        wither.m_31510_(SUMMON_INVUL_TICKS);

        // Аффиксы по стадии (0..4).
        applyAffixes(level.m_213780_(), wither, stage);

        // The boss UUID and the reset wave phase are saved before the entity enters the level.
        arena.bossUUID = wither.m_20148_();
        arena.wavePhase = 0;
        LichData.get(level).markDirty();
        level.m_7967_(wither);
        return wither;
    }

    /** Случайные аффиксы по стадии. */
    public static void applyAffixes(RandomSource rand, WitherBoss wither, int stage) {
        // The affix count is the stage clamped to 0..4, so stage 2 gives two affixes, stage 7
        // gives four, and a negative stage gives none.
        int count = Math.max(0, Math.min(4, stage));
        if (count == 0) return;

        List<ThreatAffix> allAffixes = new ArrayList<>(Arrays.asList(
                ThreatAffix.ROBUST, ThreatAffix.BRUTAL, ThreatAffix.ARMORED,
                ThreatAffix.STEADFAST, ThreatAffix.WEAKENING, ThreatAffix.SLOWING,
                ThreatAffix.VENOMOUS, ThreatAffix.SPIKED));
        Collections.shuffle(allAffixes);

        // Taking the first count entries of the shuffled eight gives distinct affixes, and slot i
        // selects which setter stores each one.
        for (int i = 0; i < count && i < allAffixes.size(); i++) {
            ThreatAffix affix = allAffixes.get(i);
            if (i == 0) ThreatAffix.setAffix(wither, affix);
            else if (i == 1) ThreatAffix.setSecondAffix(wither, affix);
            else if (i == 2) ThreatAffix.setThirdAffix(wither, affix);
            else if (i == 3) ThreatAffix.setFourthAffix(wither, affix);
            affix.applyAttributes(wither);
        }
        // The display name combines the chosen affixes with the vanilla Wither name key.
        Component name = ThreatAffix.createMultiAffixDisplayName(wither,
                Component.m_237115_("entity.minecraft.wither"));
        wither.m_6593_(name);
        wither.m_20340_(true);
    }

    /** Убрать сборку — те же 7 ячеек, что в constructCells. */
    public static void clearConstruct(ServerLevel level, LichArenaRecord arena) {
        BlockState air = Blocks.f_50016_.m_49966_();
        for (BlockPos cell : constructCells(arena)) {
            // Flag 2 sends the change to clients without notifying neighbouring blocks.
            level.m_7731_(cell, air, 2);
        }
    }

    /** Координаты сборки — производные от summonBase. */
    public static List<BlockPos> constructCells(LichArenaRecord arena) {
        // A null arena or base yields an empty list, so clearConstruct and isConstructCell then
        // match nothing.
        if (arena == null || arena.summonBase == null) return Collections.emptyList();
        int cx = arena.summonBase.m_123341_();
        int y = arena.summonBase.m_123342_();
        int cz = arena.summonBase.m_123343_();
        // One block sits at the base, with two three-block rows along the x axis at y+1 and y+2,
        // seven cells in all.
        return Arrays.asList(
                new BlockPos(cx, y, cz),
                new BlockPos(cx - 1, y + 1, cz),
                new BlockPos(cx, y + 1, cz),
                new BlockPos(cx + 1, y + 1, cz),
                new BlockPos(cx - 1, y + 2, cz),
                new BlockPos(cx, y + 2, cz),
                new BlockPos(cx + 1, y + 2, cz)
        );
    }
}
