/*
 * Rewrites the particle argument of the client level's addParticle at method entry, so one
 * particle type is replaced by a fixed dust particle. The vanilla method then spawns that dust
 * particle at the caller's original position and velocity.
 */
package com.example.examplemod.mixin;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * 将客户端生成的龙息粒子替换为绿色粒子。
 */
@Mixin(ClientLevel.class)
public abstract class DragonBreathParticleMixin {

    /**
     * 替换龙息粒子所用的绿色 DustParticle。
     */
    @Unique
    private static final ParticleOptions PZC_GREEN_BREATH =
            new DustParticleOptions(new Vector3f(0.0f, 0.6666667f, 0.0f), 1.0f);

    /**
     * 在 addParticle 方法入口修改粒子参数：
     * 如果粒子类型是龙息，替换为绿色 DustParticle。
     */
    @ModifyVariable(method = "addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V",
                    at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private ParticleOptions pzc$greenBreath(ParticleOptions particle) {
        // The null check keeps a null argument from being dereferenced. Only an exact match
        // against ParticleTypes.f_123799_ is swapped, and every call shares one options instance.
        if (particle != null && particle.m_6012_() == ParticleTypes.f_123799_) {
            return PZC_GREEN_BREATH;
        }
        // Any other particle is returned unchanged, so the call behaves as in vanilla.
        return particle;
    }
}
