/*
 * Multiplies knockback by 1.3 for a charged melee hit from a player with strength star 1. A
 * permission is passed through three events that must fall in the same server tick. onAttackEntity
 * records the target and game time when the charge exceeds 0.9. onLivingHurt turns a matching
 * direct hit with positive damage into a permit keyed by the victim, and onLivingKnockBack
 * consumes that permit. Both static maps are cleared at the end of every server tick and when the
 * server stops, so no entry outlives its tick.
 */
package com.example.examplemod.progression;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HeavyStrikeHandler {
    private static final float KNOCKBACK_MULTIPLIER = 1.3F;
    private static final float CHARGED_ATTACK_THRESHOLD = 0.9F;

    /**
     * ATTACKS is keyed by attacker UUID and KNOCKBACKS by victim UUID. Each holds one entry per
     * key, so a later put replaces an earlier one.
     */
    private static final Map<UUID, AttackSnapshot> ATTACKS = new HashMap<>();
    private static final Map<UUID, KnockbackPermit> KNOCKBACKS = new HashMap<>();

    private HeavyStrikeHandler() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // The old snapshot is dropped first, so an uncharged or unqualified swing cancels the
        // previous one instead of letting it apply to the next hit.
        ATTACKS.remove(player.m_20148_());

        PlayerProgressionData data = player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
            .resolve()
            .orElse(null);
        if (data == null || !data.hasStar(SkillType.STRENGTH, 1)) {
            return;
        }

        float charge = player.m_36403_(0.5F);
        // The comparison is strict, so a charge of exactly 0.9 is rejected.
        if (charge <= CHARGED_ATTACK_THRESHOLD) {
            return;
        }

        Entity target = event.getTarget();
        ServerLevel level = player.m_284548_();
        // Stores the target's UUID with the level and tick, so onLivingHurt can require the same
        // target, level and tick.
        ATTACKS.put(player.m_20148_(), new AttackSnapshot(target.m_20148_(), level, level.m_46467_()));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) {
            return;
        }

        // Rejects hits where the direct source entity differs from the attacking player.
        if (event.getSource().m_7640_() != player) {
            return;
        }

        if (event.getAmount() <= 0.0F) {
            return;
        }

        AttackSnapshot snapshot = ATTACKS.get(player.m_20148_());
        if (snapshot == null) {
            return;
        }

        if (!snapshot.targetId.equals(event.getEntity().m_20148_())) {
            return;
        }

        // The snapshot is removed as soon as the target matches, even if the level or time check
        // then fails, so one swing yields at most one permit.
        ATTACKS.remove(player.m_20148_());

        if (event.getEntity().m_9236_() != snapshot.level || snapshot.level.m_46467_() != snapshot.gameTime) {
            return;
        }

        KNOCKBACKS.put(event.getEntity().m_20148_(), new KnockbackPermit(snapshot.level, snapshot.gameTime));
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingKnockBack(LivingKnockBackEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        // remove makes each permit single-use. The first knockback on the victim takes it even if
        // a later check then rejects it.
        KnockbackPermit permit = KNOCKBACKS.remove(event.getEntity().m_20148_());
        if (permit == null) {
            return;
        }

        // The same level-and-tick check as in onLivingHurt, on top of the clearing at the end of
        // each tick.
        if (event.getEntity().m_9236_() != permit.level || permit.level.m_46467_() != permit.gameTime) {
            return;
        }

        if (event.getStrength() <= 0.0F) {
            return;
        }

        // A strength of 0.4 becomes 0.52.
        event.setStrength(event.getStrength() * KNOCKBACK_MULTIPLIER);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Clearing at the END phase discards every snapshot and permit made during this tick.
        ATTACKS.clear();
        KNOCKBACKS.clear();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        ATTACKS.clear();
        KNOCKBACKS.clear();
    }

    /**
     * Record of a qualifying swing: the target's UUID, the attacker's level, and that level's game
     * time at the swing.
     */
    private static final class AttackSnapshot {
        final UUID targetId;
        final ServerLevel level;
        final long gameTime;

        AttackSnapshot(UUID targetId, ServerLevel level, long gameTime) {
            this.targetId = targetId;
            this.level = level;
            this.gameTime = gameTime;
        }
    }

    private static final class KnockbackPermit {
        final ServerLevel level;
        final long gameTime;

        KnockbackPermit(ServerLevel level, long gameTime) {
            this.level = level;
            this.gameTime = gameTime;
        }
    }
}
