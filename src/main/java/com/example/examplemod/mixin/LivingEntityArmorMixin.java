/*
 * Reworks living-entity armour reduction so armour and enchantment protection are summed into one
 * defence value. That value goes to CombatRules.m_19272_ with toughness 0, so any other mixin on
 * CombatRules still shapes the result. A head injection handles zombie-warden sonic damage first.
 * The getDamageAfterAbsorb redirect handles every other case and adds the strength two-star
 * bypass. The getDamageAfterMagicAbsorb redirect keeps already-counted enchantment points from
 * being applied again, so the three must stay consistent.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.progression.PlayerProgressionData;
import com.example.examplemod.progression.ProgressionCapabilities;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.util.ModUtils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 统一护甲减伤：在护甲计算入口注入自定义减伤，护甲值与附魔护甲合并计算。
 * 使用 CombatRules 的工具方法计算，兼容其它可能修改 CombatRules 的模组。
 *
 * 额外规则：
 * - 僵尸监守者音爆：按目标护甲值与附魔护甲减伤，护甲韧性不计。
 * - 力量二星：近战伤害的 15% 无视护甲。
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityArmorMixin {

    /**
     * 在 getDamageAfterArmorAbsorb 入口处检测僵尸监守者的音爆攻击，
     * 对其直接覆盖护甲计算（使用护甲值和附魔护甲，不计护甲韧性）。
     */
    @Inject(method = "getDamageAfterArmorAbsorb", at = @At("HEAD"), cancellable = true)
    private void pzc$wardenSonicArmor(DamageSource source, float damage, CallbackInfoReturnable<Float> cir) {
        // Non-positive damage leaves the vanilla method to run.
        if (damage <= 0.0f) return;

        // 检查是否为音爆伤害（sonic_boom damage type）
        if (!source.m_276093_(DamageTypes.f_268679_)) return;

        // 检查攻击者是否为僵尸监守者
        if (!(source.m_7639_() instanceof Warden warden)) return;
        // Sonic damage from a warden that isZombieWarden rejects also takes the normal path.
        if (!ModUtils.isZombieWarden(warden)) return;

        // 使用目标护甲值和附魔护甲，护甲韧性传入 0
        LivingEntity target = (LivingEntity)(Object)this;
        float enchantPoints = 0;
        // Sources tagged DamageTypeTags.f_268413_ add no enchantment points, the same rule the
        // redirect below uses.
        if (!source.m_269533_(DamageTypeTags.f_268413_)) {
            enchantPoints = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44856_(target.m_6168_(), source);
        }
        float totalDefense = Math.max(0, target.m_21230_()) + Math.max(0, enchantPoints);
        // With no defence at all the method is not cancelled and runs as usual.
        if (totalDefense <= 0.0f) return;
        // Setting the return value cancels the method, so the redirect below is never reached for
        // this hit.
        cir.setReturnValue(net.minecraft.world.damagesource.CombatRules.m_19272_(damage, totalDefense, 0.0f));
    }

    /**
     * 重定向护甲减伤底层调用，统一处理附加规则：
     * - 护甲值与附魔护甲合并计算，不计护甲韧性
     * - 力量二星：近战伤害的 15% 无视护甲
     * 统一使用 CombatRules.m_19272_ 计算，兼容其 Mixin 修改。
     */
    @Redirect(
        method = "getDamageAfterArmorAbsorb",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/damagesource/CombatRules;getDamageAfterAbsorb(FFF)F"
        ),
        require = 1
    )
    private float pzc$applyUnifiedArmorAndBreak(float damage, float armor, float toughness,
                                                  DamageSource source, float originalDamage) {
        // Non-positive damage yields 0 before any defence is read.
        if (damage <= 0.0f) return 0.0f;

        LivingEntity target = (LivingEntity)(Object)this;

        // --- 计算附魔护甲点 ---
        float enchantPoints = 0;
        if (!source.m_269533_(DamageTypeTags.f_268413_)) {
            enchantPoints = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44856_(target.m_6168_(), source);
        }
        // Example: 15 armour plus 4 enchantment points gives a defence of 19. A negative part
        // counts as 0.
        float totalDefense = Math.max(0, armor) + Math.max(0, enchantPoints);
        // With no defence the damage passes through unreduced, and the bypass split below is
        // skipped too.
        if (totalDefense <= 0.0f) return damage;

        // --- 力量二星：近战伤害的 15% 无视护甲 ---
        if (source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268464_)
            && source.m_7639_() instanceof ServerPlayer player
            && source.m_7640_() == player) {
            // Reached only when the damage type is DamageTypes.f_268464_ and the same ServerPlayer
            // is both m_7639_ and m_7640_ of the source. A missing capability gives null and falls
            // through to the plain formula.
            PlayerProgressionData progression = player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
                .resolve().orElse(null);
            if (progression != null && progression.hasStar(SkillType.STRENGTH, 2)) {
                // Example: 20 damage splits into 3 that bypass armour and 17 that go through the
                // formula. The two are summed, so the bypass share is never reduced.
                float bypassDamage = damage * 0.15f;
                float armoredDamage = damage - bypassDamage;
                float reducedDamage = net.minecraft.world.damagesource.CombatRules.m_19272_(armoredDamage, totalDefense, 0.0f);
                return reducedDamage + bypassDamage;
            }
        }

        // 统一使用 CombatRules.m_19272_ 计算（兼容其它 Mixin 修改 CombatRules 公式）
        return net.minecraft.world.damagesource.CombatRules.m_19272_(damage, totalDefense, 0.0f);
    }

    /**
     * 防止附魔护甲被重复计算：附魔护甲已在 pzc$applyUnifiedArmorAndBreak 中计入，
     * 这里只对带 f_268490_ 标签的伤害应用附魔减伤。
     * 僵尸监守者的音爆从不在此处受附魔减伤。
     */
    @Redirect(
        method = "getDamageAfterMagicAbsorb",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/damagesource/CombatRules;getDamageAfterMagicAbsorb(FF)F"
        ),
        require = 1
    )
    private float pzc$preventDoubleEnchantAbsorb(float damage, float enchantModifiers, DamageSource source, float originalDamage) {
        // 音爆：僵尸监守者的音爆不在此处受附魔减伤
        if (source.m_276093_(DamageTypes.f_268679_)
            && source.m_7639_() instanceof Warden warden
            && ModUtils.isZombieWarden(warden)) {
            // The head injection already counted enchantment points for this damage, so it returns
            // unreduced here.
            return damage;
        }
        // 不带该标签的伤害，附魔减伤已在护甲计算中处理
        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            return damage;
        }
        // Only tagged sources reach the vanilla reduction, with the original enchantment modifier.
        return CombatRules.m_19269_(damage, enchantModifiers);
    }
}
