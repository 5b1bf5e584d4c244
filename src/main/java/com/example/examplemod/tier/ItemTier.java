/*
 * Defines six ordered item rarity tiers, each with an id, a translation key built from it, a chat
 * colour and an RGB border colour. The stat getters read per-tier values from PZCConfig static
 * fields on every call, so they return whatever those fields hold at that moment.
 */
package com.example.examplemod.tier;

import com.example.examplemod.PZCConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public enum ItemTier {
    COMMON("common", ChatFormatting.WHITE, 0xFFFFFF),
    UNCOMMON("uncommon", ChatFormatting.GREEN, 0x55FF55),
    RARE("rare", ChatFormatting.BLUE, 0x5555FF),
    EPIC("epic", ChatFormatting.LIGHT_PURPLE, 0xAA55FF),
    LEGENDARY("legendary", ChatFormatting.GOLD, 0xFFAA00),
    MYTHIC("mythic", ChatFormatting.RED, 0xFF5555);

    public final String id;
    public final String translationKey;
    public final String displayName;
    public final ChatFormatting chatColor;
    /**
     * Packed 0xRRGGBB with no alpha byte, e.g. 0xFFAA00 for LEGENDARY.
     */
    public final int borderColor;

    ItemTier(String id, ChatFormatting chatColor, int borderColor) {
        this.id = id;
        this.translationKey = "tier.pzc." + id;
        // Holds the translation key itself (for COMMON, "tier.pzc.common"), not resolved text.
        this.displayName = this.translationKey;
        this.chatColor = chatColor;
        this.borderColor = borderColor;
    }

    /**
     * Built from translationKey with chatColor applied.
     */
    public Component getDisplayName() {
        return Component.m_237115_(translationKey).m_130940_(chatColor);
    }

    /**
     * Ordinals follow declaration order, so reordering the constants changes which tier a given
     * number yields; -1 or 6 falls back to COMMON.
     */
    public static ItemTier fromOrdinal(int ordinal) {
        if (ordinal < 0 || ordinal >= values().length) return COMMON;
        return values()[ordinal];
    }

    public double getDamageMultiplier() {
        return switch (this) {
            case COMMON -> PZCConfig.tierDamageCommon;
            case UNCOMMON -> PZCConfig.tierDamageUncommon;
            case RARE -> PZCConfig.tierDamageRare;
            case EPIC -> PZCConfig.tierDamageEpic;
            case LEGENDARY -> PZCConfig.tierDamageLegendary;
            case MYTHIC -> PZCConfig.tierDamageMythic;
        };
    }

    /**
     * Armor has no settings of its own and uses the same per-tier values as damage.
     */
    public double getArmorMultiplier() {
        return getDamageMultiplier();
    }

    public double getDurabilityMultiplier() {
        return switch (this) {
            case COMMON -> PZCConfig.tierDurabilityCommon;
            case UNCOMMON -> PZCConfig.tierDurabilityUncommon;
            case RARE -> PZCConfig.tierDurabilityRare;
            case EPIC -> PZCConfig.tierDurabilityEpic;
            case LEGENDARY -> PZCConfig.tierDurabilityLegendary;
            case MYTHIC -> PZCConfig.tierDurabilityMythic;
        };
    }

    public double getAttackSpeedBonus() {
        return switch (this) {
            case COMMON -> PZCConfig.tierAttackSpeedCommon;
            case UNCOMMON -> PZCConfig.tierAttackSpeedUncommon;
            case RARE -> PZCConfig.tierAttackSpeedRare;
            case EPIC -> PZCConfig.tierAttackSpeedEpic;
            case LEGENDARY -> PZCConfig.tierAttackSpeedLegendary;
            case MYTHIC -> PZCConfig.tierAttackSpeedMythic;
        };
    }
}
