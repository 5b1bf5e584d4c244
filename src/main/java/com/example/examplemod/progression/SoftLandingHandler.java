package com.example.examplemod.progression;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Soft Landing (Vitality star 1): reduces fall damage by 50%.
 * Implemented as a multiplier on the event's existing damage multiplier.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SoftLandingHandler {
    private SoftLandingHandler() {}

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (event.isCanceled()) return;
        // Client-side falls are ignored; only the server applies the reduction.
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        PlayerProgressionData data = sp.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElse(null);
        if (data == null) return;

        if (!data.hasStar(SkillType.VITALITY, 1)) return;

        // Multiply existing damage multiplier so other changes to it still apply.
        float mult = event.getDamageMultiplier();
        // Multiplying keeps other handlers' changes: an existing 0.8 becomes 0.4. Handlers that
        // set the multiplier outright after this one will override it.
        event.setDamageMultiplier(mult * 0.5f);
    }
}
