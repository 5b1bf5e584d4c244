/*
 * Gives players with the third Strength star a short damage boost after a kill dealt by their own
 * direct hit. A kill stores a RageState per player UUID in STATES with the buff end time and the
 * cooldown end time. onLivingHurt scales the player's direct damage while the BATTLE_RAGE effect
 * is active. onPlayerTick spawns particles during the buff, keeps the cooldown effect shown
 * afterwards, and drops the state once the cooldown ends. Logging out or stopping the server
 * removes the state.
 */
package com.example.examplemod.progression;

import com.example.examplemod.registry.ModMobEffects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BattleRageHandler {

    /**
     * Damage is scaled by this factor, so 8 becomes 9.2.
     */
    private static final float RAGE_DAMAGE_MULTIPLIER = 1.15F;
    public static final int BUFF_DURATION_TICKS = 5 * 20;
    /**
     * Counted from the end of the buff, not from the kill: a kill at time 1000 gives a buff until
     * 1100 and a cooldown until 1300.
     */
    public static final int COOLDOWN_TICKS = 10 * 20;

    /**
     * Yellow dust at size 1.2, used both for the burst on a kill and for the small puffs during
     * the buff.
     */
    private static final DustParticleOptions RAGE_PARTICLES = new DustParticleOptions(new Vector3f(1.0F, 0.85F, 0.0F), 1.2F);

    /**
     * Fields are final, so a new rage replaces the whole entry rather than extending the old one.
     */
    private static final class RageState {
        final long buffEndTime;
        final long cooldownEndTime;

        RageState(long now) {
            this.buffEndTime = now + BUFF_DURATION_TICKS;
            this.cooldownEndTime = buffEndTime + COOLDOWN_TICKS;
        }
    }

    private static final Map<UUID, RageState> STATES = new HashMap<>();

    private BattleRageHandler() {
    }

    /**
     * Skips when the level's m_5776_ is true. The source's m_7639_ and m_7640_ must both be the
     * same ServerPlayer, so a kill dealt through another entity does not count.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        Entity attacker = event.getSource().m_7639_();
        Entity direct = event.getSource().m_7640_();
        if (!(attacker instanceof ServerPlayer player) || direct != player) {
            return;
        }

        PlayerProgressionData data = getData(player);
        if (data == null || !data.hasStar(SkillType.STRENGTH, 3)) {
            return;
        }

        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        RageState existing = STATES.get(player.m_20148_());
        // A state whose cooldown has not ended blocks a new rage; with no state, or one that has
        // ended, the new state overwrites it.
        if (existing != null && now < existing.cooldownEndTime) {
            return;
        }

        STATES.put(player.m_20148_(), new RageState(now));
        // Any remaining cooldown effect is removed before the buff effect is added.
        player.m_21195_(ModMobEffects.BATTLE_RAGE_COOLDOWN.get());
        player.m_7292_(new MobEffectInstance(ModMobEffects.BATTLE_RAGE.get(), BUFF_DURATION_TICKS, 0, false, true, true));

        level.m_8767_(RAGE_PARTICLES, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 25, 0.4D, 0.5D, 0.4D, 0.05D);
    }

    /**
     * Low priority so the 1.15x multiplier applies after normal-priority changes to the amount.
     * Only direct hits from the player count, not the thorns of the player's shield.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.isCanceled() || event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        Entity attacker = event.getSource().m_7639_();
        Entity direct = event.getSource().m_7640_();
        if (!(attacker instanceof ServerPlayer player) || direct != player || event.getSource().m_276093_(DamageTypes.f_268440_)) {
            return;
        }

        // The boost depends on the effect, not on STATES, so it ends whenever the effect does.
        if (player.m_21023_(ModMobEffects.BATTLE_RAGE.get())) {
            event.setAmount(event.getAmount() * RAGE_DAMAGE_MULTIPLIER);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || !player.m_6084_()) {
            return;
        }

        // Runs only on every fifth tick of the player's own counter.
        if ((player.f_19797_ % 5) != 0) {
            return;
        }

        RageState state = STATES.get(player.m_20148_());
        if (state == null) {
            return;
        }

        long now = player.m_284548_().m_46467_();
        // During the buff, the cooldown effect is kept off and a small puff of particles is
        // spawned.
        if (now <= state.buffEndTime) {
            player.m_21195_(ModMobEffects.BATTLE_RAGE_COOLDOWN.get());
            player.m_284548_().m_8767_(RAGE_PARTICLES, player.m_20185_(), player.m_20186_() + 0.8D, player.m_20189_(), 4, 0.35D, 0.4D, 0.35D, 0.02D);
            return;
        }

        if (now <= state.cooldownEndTime) {
            // Re-added only when missing, and for at least 1 tick: at time 1150 with the cooldown
            // ending at 1300, it lasts 150 ticks.
            if (!player.m_21023_(ModMobEffects.BATTLE_RAGE_COOLDOWN.get())) {
                int remain = (int) (state.cooldownEndTime - now);
                player.m_7292_(new MobEffectInstance(ModMobEffects.BATTLE_RAGE_COOLDOWN.get(), Math.max(1, remain), 0, false, true, true));
            }
            return;
        }

        // Once past the cooldown end, the state and effect are removed, so the next qualifying
        // kill starts a new rage.
        STATES.remove(player.m_20148_());
        player.m_21195_(ModMobEffects.BATTLE_RAGE_COOLDOWN.get());
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Because the state is gone after logout, a player who rejoins mid-cooldown can trigger
        // rage again at once.
        STATES.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        STATES.clear();
    }

    private static PlayerProgressionData getData(ServerPlayer player) {
        return player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElse(null);
    }
}
