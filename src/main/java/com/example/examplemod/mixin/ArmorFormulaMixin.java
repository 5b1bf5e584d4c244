/*
 * Replaces both CombatRules reduction methods at their head with one linear, capped percentage
 * rule and cancels the vanilla calculation. Each method clamps its defence value to between zero
 * and PZCConfig.armorDamageReductionCap, then multiplies the damage by one minus that value over
 * 100.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.PZCConfig;

import net.minecraft.world.damagesource.CombatRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 统一护甲公式：伤害 × (1 − min(cap, max(护甲点数, 0)) / 100)，韧性不参与计算。
 */
@Mixin(CombatRules.class)
public abstract class ArmorFormulaMixin {

    /**
     * The toughness argument is never read, so toughness cannot change the returned damage.
     */
    @Inject(method = "getDamageAfterAbsorb", at = @At("HEAD"), cancellable = true)
    private static void pzc$getDamageAfterAbsorb(float damage, float totalArmor, float toughnessAttribute,
                                                 CallbackInfoReturnable<Float> cir) {
        // Zero or negative damage returns 0 without reaching the formula, so a negative input
        // never comes back negative.
        if (damage <= 0.0F) {
            cir.setReturnValue(0.0F);
            return;
        }

        float cap = (float) PZCConfig.armorDamageReductionCap;
        // Example with a cap of 80: armour 30 gives 0.30, so 20 damage becomes 14. Armour 120 is
        // clamped to 80, giving 4. Negative armour counts as 0.
        float reductionPercent = Math.min(cap, Math.max(0.0F, totalArmor)) / 100.0F;
        float finalDamage = damage * (1.0F - reductionPercent);
        cir.setReturnValue(finalDamage);
    }

    @Inject(method = "getDamageAfterMagicAbsorb", at = @At("HEAD"), cancellable = true)
    private static void pzc$getDamageAfterMagicAbsorb(float damage, float enchantModifiers,
                                                      CallbackInfoReturnable<Float> cir) {
        if (damage <= 0.0F) {
            cir.setReturnValue(0.0F);
            return;
        }

        float cap = (float) PZCConfig.armorDamageReductionCap;
        // Enchantment modifiers count as percentage points under the same cap, so 16 points reduce
        // 10 damage to 8.4.
        float reductionPercent = Math.min(cap, Math.max(0.0F, enchantModifiers)) / 100.0F;
        float finalDamage = damage * (1.0F - reductionPercent);
        cir.setReturnValue(finalDamage);
    }
}
