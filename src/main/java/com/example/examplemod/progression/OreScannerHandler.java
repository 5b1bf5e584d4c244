package com.example.examplemod.progression;

import com.example.examplemod.registry.ModMobEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles activation and lifecycle of the Mining star-4 ore scanner ability.
 *
 * <p>When a player who has Mining star 4 invokes the ability:
 * <ul>
 *   <li>{@link ModMobEffects#ORE_SCANNER_ACTIVE} is applied.</li>
 *   <li>After {@value #ACTIVE_TICKS} ticks the active effect expires and a
 *       {@value #COOLDOWN_TICKS}-tick cooldown effect is applied.</li>
 *   <li>Invocation is refused if either effect is already present.</li>
 *   <li>If the player loses Mining star 4, both effects remain until they expire
 *       naturally.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OreScannerHandler {

    /**
     * Persistent-data key used to detect the active→cooldown transition in
     * {@link #onPlayerTick}.
     */
    private static final String WAS_ACTIVE_TAG = "pzc_ore_scanner_was_active";

    /** Duration of the active (glowing-ore) phase in ticks (30 seconds). */
    private static final int ACTIVE_TICKS = 600;

    /** Duration of the cooldown phase in ticks (5 seconds). */
    private static final int COOLDOWN_TICKS = 100;

    private OreScannerHandler() {
    }

    // -------------------------------------------------------------------------
    // Ability invocation
    // -------------------------------------------------------------------------

    /**
     * Attempts to activate the ore-scanner ability for {@code player}.
     *
     * <p>Silent no-op if the player does not satisfy all conditions:
     * <ul>
     *   <li>Mining star 4</li>
     *   <li>Neither {@link ModMobEffects#ORE_SCANNER_ACTIVE} nor
     *       {@link ModMobEffects#ORE_SCANNER_COOLDOWN} is present</li>
     * </ul>
     *
     * @param player the requesting player (must be server-side)
     */
    public static void activateScanner(ServerPlayer player) {
        // Dead or null players cannot start the scanner, so no effect or flag is ever applied to a
        // corpse.
        if (player == null || !player.m_6084_()) {
            return;
        }
        // The capability may be missing, for example before attachment; a missing one is treated
        // the same as lacking the star.
        PlayerProgressionData data = player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
                .resolve().orElse(null);
        if (data == null || !data.hasStar(SkillType.MINING, 4)) {
            return;
        }
        // Guard against re-activation
        if (player.m_21023_(ModMobEffects.ORE_SCANNER_ACTIVE.get())
                || player.m_21023_(ModMobEffects.ORE_SCANNER_COOLDOWN.get())) {
            return;
        }
        // Amplifier 0 with no particles keeps the ore glow the only visual; the HUD icon shows the
        // remaining time.
        player.m_7292_(new MobEffectInstance(
                ModMobEffects.ORE_SCANNER_ACTIVE.get(),
                ACTIVE_TICKS,
                0,
                false,  // not ambient
                false,  // no particle spawning around the player
                true    // show HUD icon
        ));
        // Mark that this player was in the active phase so onPlayerTick can
        // detect the active->cooldown expiry.
        player.getPersistentData().m_128379_(WAS_ACTIVE_TAG, true);
        // Audio cue on activation
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11739_, SoundSource.PLAYERS,
                0.8f, 1.6f);
    }

    // -------------------------------------------------------------------------
    // Lifecycle tick handler
    // -------------------------------------------------------------------------

    /**
     * Detects the active-to-cooldown transition and applies the cooldown.
     *
     * <p>Runs on the END phase so that vanilla effect expiry has already
     * been processed before we inspect the active-effect state.
     *
     * <p>When the persistent-data flag is set and the active effect is gone,
     * the cooldown is applied once and the flag is cleared.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so each tick is checked once and after effect durations
        // have been updated.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        // A missing key reads as false, so players who never activated take the early return.
        boolean wasActive = player.getPersistentData().m_128471_(WAS_ACTIVE_TAG);
        if (!wasActive) {
            return; // fast path: nothing to detect this tick
        }

        // Active phase just ended — remove the tracking flag and apply cooldown.
        if (!player.m_21023_(ModMobEffects.ORE_SCANNER_ACTIVE.get())) {
            // The flag is cleared before the cooldown is applied, so the cooldown and its sound
            // happen once per activation.
            player.getPersistentData().m_128473_(WAS_ACTIVE_TAG);
            player.m_7292_(new MobEffectInstance(
                    ModMobEffects.ORE_SCANNER_COOLDOWN.get(),
                    COOLDOWN_TICKS,
                    0,
                    false,
                    false,
                    true
            ));
            // Subtle audio cue indicating the ability is now on cooldown.
            player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11738_, SoundSource.PLAYERS,
                    0.5f, 1.8f);
        }
    }

    // -------------------------------------------------------------------------
    // Respawn cleanup
    // -------------------------------------------------------------------------

    /**
     * Clears the {@link #WAS_ACTIVE_TAG} flag and removes both ore-scanner
     * effects on respawn, so a stale flag cannot trigger the cooldown in
     * {@link #onPlayerTick} after respawning.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // A respawn discards any phase in progress, so a respawned player can activate again at
        // once.
        player.getPersistentData().m_128473_(WAS_ACTIVE_TAG);
        player.m_21195_(ModMobEffects.ORE_SCANNER_ACTIVE.get());
        player.m_21195_(ModMobEffects.ORE_SCANNER_COOLDOWN.get());
    }
}
