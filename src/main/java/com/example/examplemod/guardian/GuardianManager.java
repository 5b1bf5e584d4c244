/*
 * Creates elite elder guardians inside arenas and tags guardians with a persistent-data flag that
 * ModUtils.isZombieGuardian checks. Tagging also runs the threat-based difficulty scaling and
 * sends a GuardianSyncPacket to each player in the guardian's level. spawnInArena runs its steps
 * in a fixed order: create, place, finalize spawn, tag, add stage-based affixes, record the boss
 * in the arena, then add the entity to the level.
 */
package com.example.examplemod.guardian;

import com.example.examplemod.network.GuardianSyncPacket;
import com.example.examplemod.network.PacketHandler;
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
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraftforge.network.PacketDistributor;

/**
 * Spawning/tagging helpers for the reskinned elite guardians.
 */
public final class GuardianManager {

    private GuardianManager() {}

    public static ElderGuardian spawnInArena(ServerLevel level, GuardianArenaRecord arena, int stage) {
        BlockPos center = arena.center;
        double x = center.m_123341_() + 0.5;
        // The boss spawns over the centre block, offset by half a block on x and z and by
        // BOSS_SPAWN_ABOVE in height.
        double y = center.m_123342_() + GuardianArenaManager.BOSS_SPAWN_ABOVE;
        double z = center.m_123343_() + 0.5;
        ElderGuardian guardian = EntityType.f_20563_.m_20615_(level);
        // If the entity cannot be created, the arena is left unchanged and null is returned.
        if (guardian == null) return null;

        guardian.m_7678_(x, y, z, 0F, 0F);
        guardian.m_6518_(level, level.m_6436_(center), MobSpawnType.TRIGGERED, null, null);
        guardian.m_21530_();
        // Tagging before the entity joins the level applies the difficulty here, so its join event
        // later finds the applied flag and does not roll again. The affixes then act on top of the
        // scaled attributes.
        markZombieGuardian(guardian);
        applyAffixes(level.m_213780_(), guardian, stage);

        arena.bossUUID = guardian.m_20148_();
        arena.wavePhase = 0;

        // bossUUID and wavePhase are set directly on the record, so the saved data has to be
        // marked dirty by hand.
        GuardianData.get(level).markDirty();
        level.m_7967_(guardian);
        return guardian;
    }

    public static void applyAffixes(RandomSource rand, ElderGuardian guardian, int stage) {
        // Stage is clamped to 0..4: stage 6 gives four affixes, while stage 0 or below gives none
        // and leaves the name unchanged.
        int count = Math.max(0, Math.min(4, stage));
        if (count == 0) return;

        List<ThreatAffix> pool = new ArrayList<>(Arrays.asList(
                ThreatAffix.ROBUST, ThreatAffix.BRUTAL, ThreatAffix.ARMORED, ThreatAffix.STEADFAST,
                ThreatAffix.WEAKENING, ThreatAffix.SLOWING, ThreatAffix.VENOMOUS, ThreatAffix.SPIKED));
        // Shuffling the eight distinct affixes and taking a prefix gives up to four different
        // affixes, one per slot.
        Collections.shuffle(pool);

        for (int i = 0; i < count && i < pool.size(); i++) {
            ThreatAffix affix = pool.get(i);
            if (i == 0) ThreatAffix.setAffix(guardian, affix);
            else if (i == 1) ThreatAffix.setSecondAffix(guardian, affix);
            else if (i == 2) ThreatAffix.setThirdAffix(guardian, affix);
            else if (i == 3) ThreatAffix.setFourthAffix(guardian, affix);
            affix.applyAttributes(guardian);
        }

        Component name = ThreatAffix.createMultiAffixDisplayName(
                guardian, Component.m_237115_("entity.minecraft.elder_guardian"));
        guardian.m_6593_(name);
        guardian.m_20340_(true);
    }

    public static void markZombieGuardian(ElderGuardian guardian) {
        guardian.getPersistentData().m_128379_("pzc_zombie_guardian", true);
        if (guardian.m_9236_() instanceof ServerLevel level) {
            GuardianDifficultyHandler.applyDifficulty(level, guardian);
        }
        notifyClients(guardian, true);
    }

    public static void unmarkZombieGuardian(ElderGuardian guardian) {
        // Only the flag is removed; attributes scaled by applyDifficulty and any affixes stay on
        // the entity.
        guardian.getPersistentData().m_128473_("pzc_zombie_guardian");
        notifyClients(guardian, false);
    }

    public static boolean isZombieGuardian(ElderGuardian guardian) {
        return ModUtils.isZombieGuardian(guardian);
    }

    public static void notifyClients(ElderGuardian guardian, boolean marked) {
        if (!(guardian.m_9236_() instanceof ServerLevel level)) return;
        GuardianSyncPacket packet = new GuardianSyncPacket(guardian.m_20148_(), marked);
        // Only players in the guardian's own level receive the packet; on a client-side level the
        // method does nothing.
        for (ServerPlayer player : level.m_6907_()) {
            PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    public static void unmarkAll(ServerLevel level, Collection<ElderGuardian> guardians) {
        for (ElderGuardian guardian : guardians) {
            unmarkZombieGuardian(guardian);
        }
    }
}
