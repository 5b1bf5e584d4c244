/*
 * Cancels DragonFireball's getTrailParticle at its head and returns one shared dust particle for
 * every call, so the vanilla trail particle is never produced. The dust options are built once,
 * when the mixin class loads.
 */
package com.example.examplemod.mixin;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.projectile.DragonFireball;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 覆写末影龙火球投射物的轨迹粒子为绿色 DustParticle。
 */
@Mixin(DragonFireball.class)
public abstract class DragonFireballTrailMixin {

    /**
     * Uses the same colour vector and scale 1.0 as the replacement in DragonBreathParticleMixin,
     * so the two effects match.
     */
    @Unique
    private static final ParticleOptions PZC_GREEN_TRAIL =
            new DustParticleOptions(new Vector3f(0.0f, 0.6666667f, 0.0f), 1.0f);

    @Inject(method = "getTrailParticle", at = @At("HEAD"), cancellable = true)
    private void pzc$greenTrail(CallbackInfoReturnable<ParticleOptions> cir) {
        cir.setReturnValue(PZC_GREEN_TRAIL);
    }
}
