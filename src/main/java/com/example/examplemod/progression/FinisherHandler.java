/*
 * Raises direct melee damage by 30% when the attacking player has strength star 4 and the target
 * is at or below a quarter of its maximum health. It then shows a red dust burst and a second
 * particle burst at the target's mid-height.
 */
package com.example.examplemod.progression;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FinisherHandler {
    private static final float FINISHER_MULTIPLIER = 1.3F;
    private static final float HEALTH_THRESHOLD_RATIO = 0.25F;
    private static final DustParticleOptions BRIGHT_RED_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.0F, 0.1F), 2.0F);

    private FinisherHandler() {
    }

    /**
     * At LOW priority, handlers with higher priority run first, so the multiplier applies to the
     * amount they leave. Canceled events and levels where m_5776_ holds are skipped.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.isCanceled() || event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        Entity attacker = event.getSource().m_7639_();
        Entity direct = event.getSource().m_7640_();
        // Only direct melee counts: when the source entity is not the player itself, as with
        // projectiles, or the hit is the thorns of the player's shield, there is no bonus.
        if (!(attacker instanceof ServerPlayer player) || direct != player || event.getSource().m_276093_(DamageTypes.f_268440_)) {
            return;
        }
        PlayerProgressionData data = getData(player);
        if (data == null || !data.hasStar(SkillType.STRENGTH, 4)) {
            return;
        }
        LivingEntity target = event.getEntity();
        // The ratio uses health before this hit. 5 of 20 gives 0.25, which qualifies; 5.5 of 20
        // gives 0.275, which does not.
        float healthRatio = target.m_21223_() / target.m_21233_();
        if (healthRatio > HEALTH_THRESHOLD_RATIO) {
            return;
        }

        // An 8-damage hit becomes 10.4.
        event.setAmount(event.getAmount() * FINISHER_MULTIPLIER);

        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            double x = target.m_20185_();
            // Particles are centered halfway up the target's height.
            double y = target.m_20186_() + target.m_20206_() * 0.5D;
            double z = target.m_20189_();
            serverLevel.m_8767_(BRIGHT_RED_DUST, x, y, z, 30, 0.4D, 0.4D, 0.4D, 0.2D);
            serverLevel.m_8767_(ParticleTypes.f_123797_, x, y, z, 20, 0.3D, 0.3D, 0.3D, 0.3D);
        }
    }

    private static PlayerProgressionData getData(ServerPlayer player) {
        return player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElse(null);
    }
}
