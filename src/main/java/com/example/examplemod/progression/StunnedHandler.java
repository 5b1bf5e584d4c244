package com.example.examplemod.progression;

import com.example.examplemod.registry.ModMobEffects;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Stunned effect behavior:
 * - Cannot deal damage while stunned (attacker side).
 * - Cannot move horizontally while stunned (movement side).
 *
 * Implementation notes:
 * - While stunned, attacker side hurt events are canceled.
 * - Each living tick, for Mob, clear attack target and stop navigation.
 * - Zero horizontal velocity and keep vertical velocity so mid-air stun still falls.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class StunnedHandler {
    private StunnedHandler() {}

    /**
     * Highest priority cancels the hit before lower-priority handlers act on the damage.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDamageFromStunned(LivingHurtEvent event) {
        if (event.isCanceled()) return;
        if (event.getEntity().m_9236_().m_5776_()) return;

        // Uses the causing entity, so projectiles fired before the stun are also blocked while the
        // shooter is stunned. Damage with no living source passes.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;
        if (attacker.m_21023_(ModMobEffects.STUNNED.get())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity e = event.getEntity();
        if (e.m_9236_().m_5776_()) return;
        if (!e.m_21023_(ModMobEffects.STUNNED.get())) return;

        if (e instanceof Mob mob) {
            // Clearing the target and stopping the path each tick keeps the AI from resuming
            // pursuit on the next tick.
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
        }

        // Horizontal: clear movement. Vertical: don't touch, so mid-air stun keeps falling.
        e.m_20334_(0.0, e.m_20184_().f_82480_, 0.0);
        // Flag the entity so the changed movement is sent out.
        e.f_19864_ = true;

        if (e.m_9236_() instanceof ServerLevel sl) {
            // Particles every 4 ticks (5 per second) limit packet traffic.
            if ((e.f_19797_ % 4) == 0) {
                sl.m_8767_(ParticleTypes.f_123796_,
                        e.m_20185_(), e.m_20186_() + 0.9, e.m_20189_(),
                        3, 0.25, 0.35, 0.25, 0.0);
            }
        }
    }
}
