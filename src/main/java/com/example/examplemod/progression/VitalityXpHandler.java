package com.example.examplemod.progression;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * EXP passive: whenever damage is taken, grant Vitality points
 * (at most once per 200 ticks) and show an EXP gain message.
 *
 * Implementation notes:
 * - Uses {@link LivingDamageEvent}.
 * - Does not grant while creative/spectator.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VitalityXpHandler {
    private VitalityXpHandler() {}

    private static final int VITALITY_DAMAGE_XP = 5;
    private static final int XP_COOLDOWN_TICKS = 200;
    /**
     * Keyed by player UUID and never cleared, so entries last for the whole server session and
     * across dimensions.
     */
    private static final Map<UUID, Long> LAST_XP_TIME = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerDamaged(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) {
            return;
        }

        if (sp.m_7500_() || sp.m_5833_()) {
            return;
        }

        // Fully absorbed or reduced hits grant nothing and don't start the cooldown.
        if (event.getAmount() <= 0.0f) {
            return;
        }

        long currentTime = sp.m_9236_().m_46467_();
        Long lastTime = LAST_XP_TIME.get(sp.m_20148_());
        // Game time for the player's current level; 200 ticks is 10 seconds.
        if (lastTime != null && currentTime >= lastTime && currentTime - lastTime < XP_COOLDOWN_TICKS) {
            return;
        }

        PlayerProgressionData data = sp.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElse(null);
        if (data == null) {
            return;
        }

        int added = data.addPoints(SkillType.VITALITY, VITALITY_DAMAGE_XP);

        // The cooldown is set only when points were actually added, so a capped skill keeps trying
        // on each hit without a message.
        if (added <= 0) {
            return;
        }

        LAST_XP_TIME.put(sp.m_20148_(), currentTime);

        // Show message every time EXP is gained (200 tick cooldown).
        sp.m_213846_(Component.m_237110_(
                "message.pzc.xp.gained",
                SkillType.VITALITY.getDisplayName(),
                added
        ));
    }
}
