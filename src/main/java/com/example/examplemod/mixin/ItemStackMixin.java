/*
 * Scales an item stack's maximum durability by its tier's multiplier and redraws the durability
 * bar against that scaled maximum. getMaxDamage is adjusted as it returns. For stacks TierManager
 * accepts, the three bar methods are cancelled at their head and rebuilt from m_41768_, m_41776_
 * and m_41773_. Stacks TierManager rejects keep vanilla results.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 注入 getMaxDamage，将物品的最大耐久乘以其 ItemTier 的 durabilityMultiplier；
 * 并提供与修改后最大耐久匹配的耐久条覆写（isBarVisible / getBarWidth / getBarColor）。
 */
@Mixin(ItemStack.class)
public abstract class ItemStackMixin {

    @Inject(method = "getMaxDamage", at = @At("RETURN"), cancellable = true)
    private void pzc$applyTierDurability(CallbackInfoReturnable<Integer> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        int vanillaMaxDamage = cir.getReturnValue();
        // A vanilla maximum of 0 or less is left alone, so items without durability never gain
        // any.
        if (vanillaMaxDamage <= 0) {
            return;
        }

        if (!TierManager.isApplicableItem(stack)) {
            return;
        }

        ItemTier tier = TierManager.getTier(stack);
        double multiplier = tier.getDurabilityMultiplier();
        // A zero or negative multiplier falls back to 1.0, which keeps the vanilla maximum.
        if (multiplier <= 0.0) {
            multiplier = 1.0;
        }

        // Rounds to the nearest integer with a floor of 1. A maximum of 250 at 1.5 gives 375, and
        // at 0.001 it gives 1 rather than 0.
        int modifiedMaxDamage = Math.max(1, (int) Math.round(vanillaMaxDamage * multiplier));
        cir.setReturnValue(modifiedMaxDamage);
    }

    @Inject(method = "isBarVisible", at = @At("HEAD"), cancellable = true)
    private void pzc$isBarVisible(CallbackInfoReturnable<Boolean> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        if (TierManager.isApplicableItem(stack)) {
            // Visibility is taken straight from the stack's m_41768_, bypassing the vanilla check
            // for these stacks.
            cir.setReturnValue(stack.m_41768_());
        }
    }

    @Inject(method = "getBarWidth", at = @At("HEAD"), cancellable = true)
    private void pzc$getBarWidth(CallbackInfoReturnable<Integer> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        if (TierManager.isApplicableItem(stack)) {
            int max = stack.m_41776_();
            if (max > 0) {
                float damage = (float) stack.m_41773_(); // m_41773_ returns damage
                // Example: max 375 and damage 100 give 13 − 3.47 = 9.53, which rounds to 10 of 13.
                // The clamp keeps the result between 0 and 13 when damage exceeds the maximum.
                int width = Math.round(13.0f - damage * 13.0f / max);
                cir.setReturnValue(Math.max(0, Math.min(13, width)));
            }
        }
    }

    @Inject(method = "getBarColor", at = @At("HEAD"), cancellable = true)
    private void pzc$getBarColor(CallbackInfoReturnable<Integer> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        if (TierManager.isApplicableItem(stack)) {
            int max = stack.m_41776_();
            if (max > 0) {
                // fraction is the share of durability left, floored at 0. It is divided by 3
                // before being passed to Mth.m_14169_, whose other two arguments are 1.0. Example:
                // max 375 and damage 100 give 0.733, so the first argument is 0.244.
                float fraction = Math.max(0.0f, ((float) max - (float) stack.m_41773_()) / max);
                cir.setReturnValue(Mth.m_14169_(fraction / 3.0f, 1.0f, 1.0f));
            }
        }
    }
}
