/*
 * Creates and tags arena boss wardens and keeps clients told about the tag. spawnInArena builds a
 * warden one block above the arena centre and marks it emerging for 120 ticks, during which
 * WardenDifficultyHandler cancels damage to it. It then marks it as a zombie warden, which also
 * applies difficulty scaling and sends a sync packet, gives it up to four affixes, binds it to the
 * arena and adds it to the level. Marking stores "pzc_zombie_warden" in persistent data; unmarking
 * removes it and sends the opposite packet to each player in the level.
 */
package com.example.examplemod.warden;

import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.network.ZombieWardenSyncPacket;
import com.example.examplemod.threat.ThreatAffix;
import com.example.examplemod.util.ModUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraftforge.network.PacketDistributor;

public final class ZombieWardenManager {

    public static final String TAG_EMERGING_UNTIL = "pzc_warden_emerging_until";

    private ZombieWardenManager() {
    }

    /**
     * Returns null, leaving the arena unchanged, when the entity cannot be created.
     */
    public static Warden spawnInArena(ServerLevel level, WardenArenaRecord arena, int stage) {
        BlockPos spawnPos = arena.center.m_6630_(1);
        Warden warden = EntityType.f_217015_.m_20615_(level);
        if (warden == null) return null;
        warden.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, 0.0F, 0.0F);
        warden.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.TRIGGERED, null, null);
        warden.m_21530_();
        // Invulnerable while emerging from the ground
        long until = level.m_46467_() + 120;
        warden.getPersistentData().m_128356_(TAG_EMERGING_UNTIL, until);
        warden.m_20124_(Pose.EMERGING);
        warden.m_6274_().m_21882_(MemoryModuleType.f_217786_, Unit.INSTANCE, 134L);
        level.m_5594_(null, spawnPos, SoundEvents.f_215781_, SoundSource.HOSTILE, 5.0F, 1.0F);
        markZombieWarden(warden);
        applyAffixes(level.m_213780_(), warden, stage);
        // The record is changed in place, so markDirty is needed for the change to be saved.
        arena.bossUUID = warden.m_20148_();
        arena.wavePhase = 0;
        WardenData.get(level).markDirty();
        // Added last: APPLIED_TAG is already set by markZombieWarden, so onJoin skips this warden.
        level.m_7967_(warden);
        return warden;
    }

    public static boolean isEmerging(Warden warden) {
        if (warden == null) return false;
        // A missing tag reads as 0, so wardens never spawned here are never emerging.
        long until = warden.getPersistentData().m_128454_(TAG_EMERGING_UNTIL);
        return warden.m_9236_().m_46467_() < until;
    }

    public static void applyAffixes(RandomSource rand, Warden warden, int stage) {
        // Stage is clamped to 0 to 4. Stage 6 gives four affixes; stage 0 or below returns before
        // naming.
        int count = Math.max(0, Math.min(4, stage));
        if (count == 0) return;
        List<ThreatAffix> pool = new ArrayList<>(Arrays.asList(
                ThreatAffix.ROBUST, ThreatAffix.BRUTAL, ThreatAffix.ARMORED,
                ThreatAffix.STEADFAST, ThreatAffix.WEAKENING, ThreatAffix.SLOWING,
                ThreatAffix.VENOMOUS, ThreatAffix.SPIKED
        ));
        // Shuffling then taking a prefix gives distinct affixes from the eight in the pool.
        Collections.shuffle(pool);
        for (int i = 0; i < count && i < pool.size(); i++) {
            ThreatAffix affix = pool.get(i);
            // Position i picks the slot: the first, second, third or fourth affix.
            if (i == 0) ThreatAffix.setAffix(warden, affix);
            else if (i == 1) ThreatAffix.setSecondAffix(warden, affix);
            else if (i == 2) ThreatAffix.setThirdAffix(warden, affix);
            else if (i == 3) ThreatAffix.setFourthAffix(warden, affix);
            affix.applyAttributes(warden);
        }
        // The name is built after all affixes are set, so it reflects every one of them.
        Component name = ThreatAffix.createMultiAffixDisplayName(warden, Component.m_237115_("entity.minecraft.warden"));
        warden.m_6593_(name);
        warden.m_20340_(true);
    }

    /**
     * Scaling runs only on server levels and only once because of APPLIED_TAG, but a packet is
     * sent on every call.
     */
    public static void markZombieWarden(Warden warden) {
        warden.getPersistentData().m_128379_("pzc_zombie_warden", true);
        if (warden.m_9236_() instanceof ServerLevel level) {
            WardenDifficultyHandler.applyDifficulty(level, warden);
        }
        notifyClients(warden, true);
    }

    public static void unmarkZombieWarden(Warden warden) {
        warden.getPersistentData().m_128473_("pzc_zombie_warden");
        notifyClients(warden, false);
    }

    public static boolean isZombieWarden(Warden warden) {
        return ModUtils.isZombieWarden(warden);
    }

    /**
     * Sends to each player in the warden's level one by one; nothing is sent from a non-server
     * level.
     */
    public static void notifyClients(Warden warden, boolean marked) {
        if (warden.m_9236_() instanceof ServerLevel level) {
            ZombieWardenSyncPacket packet = new ZombieWardenSyncPacket(warden.m_20148_(), marked);
            for (ServerPlayer player : level.m_6907_()) {
                PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
            }
        }
    }

    /**
     * Only the zombie flag is cleared; scaled attributes and APPLIED_TAG stay on each warden.
     */
    public static void unmarkAll(ServerLevel level, Collection<Warden> wardens) {
        for (Warden warden : wardens) {
            unmarkZombieWarden(warden);
        }
    }
}
