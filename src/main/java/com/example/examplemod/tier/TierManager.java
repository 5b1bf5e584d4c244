package com.example.examplemod.tier;

import com.example.examplemod.PZCConfig;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.TridentItem;

/**
 * Manager for working with item tiers
 */
public class TierManager {
    public static final String TIER_TAG = "pzc_tier";
    
    // Tag to mark applied tier to arrows (to avoid multiple applications)
    private static final String ARROW_TIER_APPLIED_TAG = "pzc_tier_applied";
    
    private static final Random RANDOM = new Random();
    
    /**
     * Applies tier to arrow based on bow tier
     */
    public static void applyTierToArrow(AbstractArrow arrow, ItemStack weapon) {
        CompoundTag data = arrow.getPersistentData();
        
        // Check that tier not already applied (to avoid multiple application)
        if (data.m_128471_(ARROW_TIER_APPLIED_TAG)) {
            return;
        }
        
        // ALWAYS mark as checked (even if bow has no tier)
        data.m_128379_(ARROW_TIER_APPLIED_TAG, true);
        
        // Check that weapon is applicable
        if (!isApplicableItem(weapon)) {
            return;
        }
        
        ItemTier tier = getTier(weapon);
        if (tier == ItemTier.COMMON) {
            return; // Common tier bow, don't improve arrow
        }
        
        // Scale arrow base damage by the tier damage multiplier
        double baseDamage = arrow.m_36789_();
        // Multiplies whatever base damage the arrow currently has, so calling this after other
        // damage changes scales those changes too.
        arrow.m_36781_(baseDamage * tier.getDamageMultiplier());
    }
    
    /**
     * Assigns random tier to item
     */
    public static void assignRandomTier(ItemStack stack) {
        // Empty stacks are skipped before any tag is read, so an empty stack never gets a tag
        // created on it.
        if (stack.m_41619_()) {
            return;
        }
        
        // Skip items that already have a tier
        if (hasTier(stack)) {
            return;
        }
        
        // Check that item is applicable
        if (!isApplicableItem(stack)) {
            return;
        }
        
        // Determine chance for each tier
        double roll = RANDOM.nextDouble();
        
        // Check tiers from highest to lowest
        int tierIndex;
        // Thresholds are compared against one shared roll, not summed, so each config value is a
        // cumulative upper bound; e.g. mythic 0.01 and legendary 0.05 give legendary a 4% chance.
        // The values must rise from mythic to uncommon, or a lower tier can never be reached.
        if (roll < PZCConfig.tierChanceMythic) {
            tierIndex = 5; // Mythic
        } else if (roll < PZCConfig.tierChanceLegendary) {
            tierIndex = 4; // Legendary
        } else if (roll < PZCConfig.tierChanceEpic) {
            tierIndex = 3; // Epic
        } else if (roll < PZCConfig.tierChanceRare) {
            tierIndex = 2; // Rare
        } else if (roll < PZCConfig.tierChanceUncommon) {
            tierIndex = 1; // Uncommon
        } else {
            tierIndex = 0; // Common
        }
        
        // Set tier
        ItemTier tier = ItemTier.fromOrdinal(tierIndex);
        // Common is also stored, so hasTier becomes true and later calls leave the item alone.
        setTier(stack, tier);
    }
    
    /**
     * Sets item tier
     */
    public static void setTier(ItemStack stack, ItemTier tier) {
        // Creates the tag if the stack has none, so this works on fresh stacks; the tier is stored
        // by ordinal, so reordering ItemTier changes the tier of every saved item.
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(TIER_TAG, tier.ordinal());
    }
    
    /**
     * Checks if item has tier
     */
    public static boolean hasTier(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack without a tag is treated as untiered instead of failing.
        return tag != null && tag.m_128441_(TIER_TAG);
    }
    
    /**
     * Gets item tier
     */
    public static ItemTier getTier(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(TIER_TAG)) {
            int ordinal = tag.m_128451_(TIER_TAG);
            return ItemTier.fromOrdinal(ordinal);
        }
        // Untagged items read as COMMON, so every caller gets a multiplier even for items that
        // were never rolled.
        return ItemTier.COMMON;
    }
    
    /**
     * Checks if item is applicable for tiers
     */
    public static boolean isApplicableItem(ItemStack stack) {
        Item item = stack.m_41720_();
        return item instanceof TieredItem || 
               item instanceof ArmorItem || 
               item instanceof BowItem ||
               item instanceof TridentItem ||
               item instanceof CrossbowItem ||
               item instanceof ShieldItem;
    }
    
    /**
     * Applies tier bonus to damage
     */
    public static float applyDamageBonus(ItemStack stack, float baseDamage) {
        ItemTier tier = getTier(stack);
        return (float) (baseDamage * tier.getDamageMultiplier());
    }
    
    /**
     * Applies tier bonus to durability
     */
    public static int applyDurabilityBonus(ItemStack stack, int baseDurability) {
        ItemTier tier = getTier(stack);
        // Rounded rather than truncated; e.g. 250 durability at x1.15 gives 287.5, which becomes
        // 288.
        return (int) Math.round(baseDurability * tier.getDurabilityMultiplier());
    }
    
    /**
     * Adds tooltip with tier information
     */
    public static void addTierTooltip(ItemStack stack, List<Component> tooltip, TooltipFlag flag) {
        if (!isApplicableItem(stack)) {
            return;
        }
        
        ItemTier tier = getTier(stack);
        
        tooltip.add(Component.m_237115_("tooltip.pzc.tier")
            .m_7220_(tier.getDisplayName()));
        
        // Add bonuses if not Common
        if (tier != ItemTier.COMMON) {
            // Shows the damage multiplier as a percentage over 1; e.g. 1.25 shows 25. The cast
            // truncates, so 1.155 shows 15.
            tooltip.add(Component.m_237110_("tooltip.pzc.tier_bonus_damage_defense", (int)((tier.getDamageMultiplier() - 1) * 100))
                .m_130940_(net.minecraft.ChatFormatting.GRAY));
        }
    }
    
    /**
     * Gets item base attack damage with tier modifier applied
     */
    public static float getModifiedAttackDamage(ItemStack stack) {
        // Starts at 1.0, the player's base damage, because item modifiers only add to it. A sword
        // with +6 at x1.2 shows (1 + 6) * 1.2 = 8.4.
        double base = 1.0; // Base attack damage
        
        // Add the item's additive attack damage modifiers
        Multimap<Attribute, AttributeModifier> modifiers = stack.m_41638_(EquipmentSlot.MAINHAND);
        for (Map.Entry<Attribute, AttributeModifier> entry : modifiers.entries()) {
            if (entry.getKey() == Attributes.f_22281_) {
                AttributeModifier mod = entry.getValue();
                // Only ADDITION modifiers are counted; multiplier-type modifiers on the item are
                // ignored here.
                if (mod.m_22217_() == AttributeModifier.Operation.ADDITION) {
                    base += mod.m_22218_();
                }
            }
        }
        
        ItemTier tier = getTier(stack);
        return (float) (base * tier.getDamageMultiplier());
    }
    
    /**
     * Gets base armor defense; a few specific items use overridden values
     */
    public static int getBaseArmorDefense(ArmorItem armor) {
        Item item = armor.m_5456_();
        
        // These four items use fixed defense values in place of the item's own value, so tier
        // scaling and the health bonus start from these numbers.
        if (item == Items.f_42481_) return 9;
        if (item == Items.f_42482_) return 7;
        if (item == Items.f_42483_) return 4;
        if (item == Items.f_42480_) return 3;
        
        // Fallback: the armor item's own defense value
        return armor.m_40404_();
    }
    
    /**
     * Gets armor defense with tier modifier applied
     */
    public static int getModifiedArmor(ItemStack stack) {
        if (stack.m_41720_() instanceof ArmorItem armor) {
            // ALWAYS calculate modified value from base armor for current tier
            int base = getBaseArmorDefense(armor);
            ItemTier tier = getTier(stack);
            // Always derived from the base value, never from a stored result, so re-tiering an
            // item cannot stack multipliers. E.g. base 9 at x1.1 gives 9.9, which rounds to 10.
            return (int) Math.round(base * tier.getArmorMultiplier());
        }
        return 0;
    }
    
    /**
     * Gets additional max health bonus for an armor piece.
     */
    public static double getArmorHealthBonus(ItemStack stack) {
        if (!(stack.m_41720_() instanceof ArmorItem armor)) return 0;
        int baseDefense = getBaseArmorDefense(armor);
        ItemTier tier = getTier(stack);
        // Base per-piece armor HP: armorDef/4 * multiplier
        double hp = (baseDefense / 4.0) * tier.getArmorMultiplier();
        // Add flat bonus for specific items
        Item item = armor.m_5456_();
        // The flat bonuses follow the same four items as getBaseArmorDefense; the amounts differ
        // per item.
        if (item == Items.f_42481_) {
            hp += 3.5;
        } else if (item == Items.f_42482_) {
            hp += 3.0;
        } else if (item == Items.f_42480_) {
            hp += 2.0;
        } else if (item == Items.f_42483_) {
            hp += 1.5;
        }
        return hp;
    }
    
    /**
     * Gets shield thorn damage percentage for a given tier (scaled by tier damage multiplier).
     */
    public static double getShieldThornsPercent(ItemStack stack) {
        ItemTier tier = getTier(stack);
        return PZCConfig.shieldThornsPercent * tier.getDamageMultiplier();
    }
    
    /**
     * Gets shield thorn damage for a given tier and Raise Shields status.
     */
    public static double getShieldThornsPercent(ItemStack stack, boolean hasRaiseShieldsStar) {
        double base = hasRaiseShieldsStar ? PZCConfig.raiseShieldsThornsPercent : PZCConfig.shieldThornsPercent;
        ItemTier tier = getTier(stack);
        return base * tier.getDamageMultiplier();
    }
    
    /**
     * Gets item knockback resistance with tier modifier applied
     */
    public static float getModifiedKnockbackResistance(ItemStack stack) {
        if (stack.m_41720_() instanceof ArmorItem armor) {
            double base = 0.0;
            // Sum the item's additive knockback resistance modifiers
            Multimap<Attribute, AttributeModifier> modifiers = stack.m_41638_(armor.m_40402_());
            for (Map.Entry<Attribute, AttributeModifier> entry : modifiers.entries()) {
                if (entry.getKey() == Attributes.f_22278_) {
                    AttributeModifier mod = entry.getValue();
                    if (mod.m_22217_() == AttributeModifier.Operation.ADDITION) {
                        base += mod.m_22218_();
                    }
                }
            }
            // Armor with no additive knockback resistance gets nothing, so a tier cannot create
            // knockback resistance from zero.
            if (base <= 0) {
                return 0.0F; // No base knockback resistance = no bonus from tier
            }
            ItemTier tier = getTier(stack);
            // Scales by the damage multiplier; there is no separate knockback factor in the tier.
            return (float) (base * tier.getDamageMultiplier());
        }
        return 0.0F;
    }
    
    /**
     * Gets item max durability (no tier modifier applied)
     */
    public static int getMaxDurability(ItemStack stack) {
        return stack.m_41776_();
    }
    
    /**
     * Gets item attack speed bonus with tier modifier applied
     */
    public static float getModifiedAttackSpeed(ItemStack stack) {
        // Starts at 4.0, the player's base attack speed, so the result is the final speed shown
        // rather than the item's offset from it.
        double base = 4.0; // Base attack speed
        // Add the item's additive attack speed modifiers
        Multimap<Attribute, AttributeModifier> modifiers = stack.m_41638_(EquipmentSlot.MAINHAND);
        for (Map.Entry<Attribute, AttributeModifier> entry : modifiers.entries()) {
            if (entry.getKey() == Attributes.f_22283_) {
                AttributeModifier mod = entry.getValue();
                if (mod.m_22217_() == AttributeModifier.Operation.ADDITION) {
                    base += mod.m_22218_();
                }
            }
        }
        
        ItemTier tier = getTier(stack);
        // The tier adds a flat amount to speed, not a multiplier.
        return (float) (base + tier.getAttackSpeedBonus());
    }
    
    /**
     * Modifies tooltip for items with tiers
     */
    public static void modifyTooltip(ItemStack stack, List<Component> tooltip, TooltipFlag flag) {
        // Remove toughness entries from tooltip
        tooltip.removeIf(comp -> {
            String str = comp.getString().toLowerCase();
            // Matches on displayed text in English and Russian, so lines only drop while the
            // client uses one of these languages.
            return str.contains("toughness") || str.contains("стойк") || str.contains("твёрд");
        });
        
        // Special handling for shields: always show thorn info
        if (stack.m_41720_() instanceof ShieldItem) {
            ItemTier tier = getTier(stack);
            
            // ALWAYS show thorn info for ALL shields (with tier bonus)
            int thornsPercent = (int) Math.round(getShieldThornsPercent(stack) * 100.0);
            Component thornsLine = Component.m_237110_("tooltip.pzc.thorns_reflection", thornsPercent)
                .m_130940_(ChatFormatting.BLUE);
            
            // Remove old armor entries
            tooltip.removeIf(comp -> {
                String str = comp.getString().toLowerCase();
                // Only lines starting with "+" are removed, so the shield name and other text
                // lines containing these words are kept.
                return (str.contains("armor") || str.contains("брон")) && str.startsWith("+");
            });
            
            // Insert thorn info after main info (on 2nd line)
            if (tooltip.size() >= 2) {
                // Index 1 puts the thorns line right after the item name; a tooltip shorter than 2
                // lines gets it appended instead.
                tooltip.add(1, thornsLine);
            } else {
                tooltip.add(thornsLine);
            }
            
            // Check if tier info already exists
            boolean hasTierInfo = tooltip.stream().anyMatch(c -> {
                String s = c.getString();
                // Detected by text, so the tier line is not added twice when another handler
                // already added it.
                return s.contains("Тир:") || s.contains("Tier:");
            });
            
            if (!hasTierInfo) {
                tooltip.add(Component.m_237115_("tooltip.pzc.tier").m_7220_(tier.getDisplayName()));
                
                // Add bonuses if not Common
                if (tier != ItemTier.COMMON) {
                    tooltip.add(Component.m_237110_("tooltip.pzc.tier_bonus", (int)((tier.getDamageMultiplier() - 1) * 100))
                        .m_130940_(ChatFormatting.GRAY));
                }
            }
            
            // Shields return here, so the armor and weapon updates below never touch them.
            return; // Shields handled completely
        }
        
        if (!isApplicableItem(stack)) {
            return;
        }
        
        ItemTier tier = getTier(stack);
        
        // Update displayed characteristics with tier modifiers
        if (stack.m_41720_() instanceof ArmorItem armor) {
            int modifiedArmor = getModifiedArmor(stack);
            int baseVanillaDefense = armor.m_40404_();
            
            // Update armor display if tier != COMMON or if modified armor differs from base
            if (tier != ItemTier.COMMON || modifiedArmor != baseVanillaDefense) {
                for (int i = 0; i < tooltip.size(); i++) {
                    Component line = tooltip.get(i);
                    String text = line.getString().toLowerCase();
                    if ((text.contains("armor") || text.contains("защит") || text.contains("брон"))
                        && !text.contains("отражение")) {
                        Component newLine = Component.m_237110_("tooltip.pzc.armor", String.valueOf(modifiedArmor))
                            .m_130940_(ChatFormatting.BLUE);
                        tooltip.set(i, newLine);
                        // Only the first matching line is replaced.
                        break;
                    }
                }
            }
            
            // Add max health bonus line
            double hpBonus = getArmorHealthBonus(stack);
            if (hpBonus > 0) {
                // Whole numbers print without decimals; e.g. 3.0 shows as 3 and 3.5 as 3.5.
                String hpFormatted = hpBonus == Math.floor(hpBonus) ? String.valueOf((int)hpBonus) : String.format("%.1f", hpBonus);
                Component hpLine = Component.m_237110_("tooltip.pzc.health_bonus", hpFormatted)
                    .m_130940_(ChatFormatting.BLUE);
                // Insert after the armor line
                int insertIndex = -1;
                for (int i = 0; i < tooltip.size(); i++) {
                    String text = tooltip.get(i).getString().toLowerCase();
                    if ((text.contains("armor") || text.contains("защит") || text.contains("брон"))
                        && !text.contains("отражение")) {
                        insertIndex = i + 1;
                        break;
                    }
                }
                // When no armor line was found, the health line goes at the end.
                if (insertIndex != -1 && insertIndex <= tooltip.size()) {
                    tooltip.add(insertIndex, hpLine);
                } else {
                    tooltip.add(hpLine);
                }
            }
            
            // Update knockback resistance
            if (tier != ItemTier.COMMON) {
                for (int i = 0; i < tooltip.size(); i++) {
                    Component line = tooltip.get(i);
                    String text = line.getString().toLowerCase();
                    if ((text.contains("knockback resistance") || text.contains("отбрасыв"))
                        && !text.contains("откидыв") && !text.contains("уровень") && !text.contains("knockback i")) {
                        float newKR = getModifiedKnockbackResistance(stack);
                        if (newKR > 0.0F) {
                            // Display as integer: multiply by 10 and truncate (0.1 -> 1, 0.2 -> 2)
                            int displayValue = (int)(newKR * 10.0F);
                            Component newLine = Component.m_237110_("tooltip.pzc.knockback_resistance", 
                                    String.valueOf(displayValue))
                                .m_130940_(ChatFormatting.BLUE);
                            tooltip.set(i, newLine);
                        }
                    }
                }
            }
        } else {
            // Update attack damage and speed for weapons
            // Vanilla already shows damage and speed in tooltip, but with tier bonus we need to update
            if (tier != ItemTier.COMMON) {
                for (int i = 0; i < tooltip.size(); i++) {
                    Component line = tooltip.get(i);
                    String text = line.getString().toLowerCase();
                    
                    // Update attack damage
                    if (text.contains("attack damage") || text.contains("урон")) {
                        float newDamage = getModifiedAttackDamage(stack);
                        if (newDamage > 0.0F) {
                            Component newLine = Component.m_237110_("tooltip.pzc.attack_damage", String.format("%.1f", newDamage))
                                    .m_130940_(ChatFormatting.DARK_GREEN);
                            tooltip.set(i, newLine);
                        }
                    }
                    
                    // Update attack speed
                    if (text.contains("attack speed") || text.contains("скорость атаки")) {
                        float newSpeed = getModifiedAttackSpeed(stack);
                        if (newSpeed > 0.0F) {
                            Component newLine = Component.m_237110_("tooltip.pzc.attack_speed", String.format("%.1f", newSpeed))
                                    .m_130940_(ChatFormatting.GOLD);
                            tooltip.set(i, newLine);
                        }
                    }
                }
            }
        }
        
        // Add tier at the end of tooltip (after all characteristics)
        // Check if tier info already exists in tooltip
        boolean hasTierInfo = tooltip.stream().anyMatch(c -> {
            String s = c.getString();
            return s.contains("Тир:") || s.contains("Tier:");
        });
        
        // The tier line is only added when no line already has a tier label, so running this after
        // addTierTooltip does not duplicate it.
        if (!hasTierInfo) {
            // Add tier info
            tooltip.add(Component.m_237115_("tooltip.pzc.tier")
                .m_7220_(tier.getDisplayName()));
            
            // Add bonuses if not Common
            if (tier != ItemTier.COMMON) {
                tooltip.add(Component.m_237110_("tooltip.pzc.tier_bonus", (int)((tier.getDamageMultiplier() - 1) * 100))
                    .m_130940_(ChatFormatting.GRAY));
            }
        }
    }
    
    // Pre-computed item array for random loot selection (avoid allocation per call)
    private static final Item[] TIERED_ITEMS = {
        Items.f_42383_, Items.f_42385_, Items.f_42386_, Items.f_42384_,
        Items.f_42425_, Items.f_42427_, Items.f_42428_, Items.f_42426_,
        Items.f_42420_, Items.f_42422_, Items.f_42423_, Items.f_42421_,
        Items.f_42407_, Items.f_42408_, Items.f_42462_, Items.f_42463_,
        Items.f_42464_, Items.f_42465_, Items.f_42466_, Items.f_42467_,
        Items.f_42468_, Items.f_42469_, Items.f_42470_, Items.f_42471_
    };
    
    // Pre-computed items for leader loot: tiered items plus three extra items
    private static final Item[] LEADER_LOOT_ITEMS = createLeaderLootItems();
    
    private static Item[] createLeaderLootItems() {
        // Three extra slots past the copied tiered items; indices must match the three writes
        // below.
        Item[] items = new Item[TIERED_ITEMS.length + 3];
        System.arraycopy(TIERED_ITEMS, 0, items, 0, TIERED_ITEMS.length);
        items[TIERED_ITEMS.length] = Items.f_42411_;
        items[TIERED_ITEMS.length + 1] = Items.f_42717_;
        items[TIERED_ITEMS.length + 2] = Items.f_42713_;
        return items;
    }

    /**
     * Gets a random item from the pre-computed tiered items array
     */
    public static Item getRandomTieredItemBase(Random rand) {
        // Uniform choice; every entry is equally likely.
        return TIERED_ITEMS[rand.nextInt(TIERED_ITEMS.length)];
    }
    
    /**
     * Gets a random item from the pre-computed leader loot array
     */
    public static Item getRandomLeaderLootBase(Random rand) {
        return LEADER_LOOT_ITEMS[rand.nextInt(LEADER_LOOT_ITEMS.length)];
    }

    /**
     * Applies random durability damage (10–50% remaining) for found/looted items.
     */
    public static void applyRandomLootDurability(ItemStack stack, RandomSource rand) {
        if (stack.m_41619_()) {
            return;
        }

        if (!stack.m_41763_()) {
            return;
        }

        int maxDamage = stack.m_41776_();
        if (maxDamage <= 0) {
            return;
        }

        // Random remaining durability between 10% and 50% of max
        float remainingFraction = 0.1f + rand.m_188501_() * 0.4f;
        // At least 1 durability always remains. E.g. max 250 with fraction 0.3 gives 75 remaining
        // and 175 damage.
        int remaining = Math.max(1, Math.round(maxDamage * remainingFraction));
        int damage = maxDamage - remaining;

        // Keep damage in valid range
        damage = Math.max(0, Math.min(maxDamage - 1, damage));
        stack.m_41721_(damage);
    }

    /**
     * Adds durability line to tooltip using lang key: current/max
     */
    public static void addDurabilityTooltip(ItemStack stack, List<Component> tooltip) {
        if (stack.m_41619_()) {
            return;
        }

        if (!stack.m_41763_()) {
            return;
        }

        int maxDurability = stack.m_41776_();
        if (maxDurability <= 0) {
            return;
        }

        // Clamped so an over-damaged stack shows 0 rather than a negative value.
        int remainingDurability = Math.max(0, maxDurability - stack.m_41773_());

        tooltip.add(Component.m_237110_("tooltip.pzc.durability", remainingDurability, maxDurability)
            .m_130940_(ChatFormatting.GRAY));
    }
    
    // UUID for attackSpeed modifier
    private static final UUID ATTACK_SPEED_MODIFIER_UUID = UUID.fromString("c1d2e3f4-5678-90ab-cdef-1234567890ab");
    
    // UUID for knockbackResistance modifier
    private static final UUID KNOCKBACK_RESISTANCE_MODIFIER_UUID = UUID.fromString("d1e2f3a4-5678-90ab-cdef-1234567890ab");
    
    /**
     * Modifier UUIDs for armor attribute bonuses
     */
    private static final UUID ARMOR_BONUS_MODIFIER_UUID = UUID.fromString("a1b2c3d4-5678-90ab-cdef-1234567890ab");
    /**
     * Kept so toughness modifiers applied earlier can still be removed from players.
     */
    private static final UUID ARMOR_TOUGHNESS_BONUS_MODIFIER_UUID = UUID.fromString("b2c3d4e5-5678-90ab-cdef-1234567890ab");
    private static final UUID HEALTH_BONUS_MODIFIER_UUID = UUID.fromString("e1f2a3b4-5678-90ab-cdef-1234567890ab");
    
    /**
     * Checks if item is a weapon
     */
    public static boolean isWeapon(ItemStack stack) {
        Item item = stack.m_41720_();
        return item instanceof TieredItem || 
               item instanceof BowItem ||
               item instanceof CrossbowItem ||
               item instanceof TridentItem;
    }
    
    /**
     * Adds attackSpeed modifier depending on tier
     */
    public static void addAttackSpeedModifier(Player player, ItemStack stack) {
        if (!isWeapon(stack)) {
            return;
        }
        
        ItemTier tier = getTier(stack);
        // Returning here leaves any existing speed modifier in place; updateAttackSpeedModifier
        // handles removal.
        if (tier.getAttackSpeedBonus() == 0) {
            return; // No attack speed bonus for this tier
        }
        
        // Remove old modifier if exists
        removeAttackSpeedModifier(player);
        
        // Apply new speed modifier (ADDITION operation)
        AttributeModifier modifier = new AttributeModifier(
                ATTACK_SPEED_MODIFIER_UUID,
                "Tier Attack Speed Bonus",
                tier.getAttackSpeedBonus(),
                AttributeModifier.Operation.ADDITION);
        
        if (player.m_21051_(Attributes.f_22283_) != null) {
            player.m_21051_(Attributes.f_22283_).m_22118_(modifier);
        }
    }
    
    /**
     * Removes attackSpeed modifier
     */
    public static void removeAttackSpeedModifier(Player player) {
        if (player.m_21051_(Attributes.f_22283_) != null) {
            player.m_21051_(Attributes.f_22283_).m_22120_(ATTACK_SPEED_MODIFIER_UUID);
        }
    }
    
    /**
     * Updates speed modifier for held weapon
     */
    public static void updateAttackSpeedModifier(Player player) {
        // Only the main hand counts; a weapon in the off hand gives no speed bonus.
        ItemStack mainHand = player.m_21205_();
        
        if (isWeapon(mainHand)) {
            ItemTier tier = getTier(mainHand);
            if (tier.getAttackSpeedBonus() != 0) {
                addAttackSpeedModifier(player, mainHand);
                return;
            }
        }
        
        // Remove modifier if no weapon held or tier gives no speed bonus
        removeAttackSpeedModifier(player);
    }
    
    /**
     * Updates armor and max health modifiers for all worn armor pieces.
     * Also removes any previously applied toughness modifier.
     */
    public static void updateArmorModifiers(Player player) {
        double totalArmorBonus = 0.0;
        double totalHealthBonus = 0.0;
        
        for (ItemStack armor : player.m_6168_()) {
            if (!(armor.m_41720_() instanceof ArmorItem armorItem)) {
                continue;
            }
            int baseArmor = getBaseArmorDefense(armorItem);
            int vanillaArmor = armorItem.m_40404_();
            ItemTier tier = getTier(armor);
            
            double multiplier = tier.getArmorMultiplier();
            double modifiedArmor = baseArmor * multiplier;
            
            // Bonus over vanilla
            double armorBonus = modifiedArmor - vanillaArmor;
            totalArmorBonus += armorBonus;
            
            double hpBonus = getArmorHealthBonus(armor);
            totalHealthBonus += hpBonus;
        }
        
        // Apply armor modifier
        applyArmorModifier(player, Attributes.f_22284_,
                ARMOR_BONUS_MODIFIER_UUID, "Tier Armor Bonus", totalArmorBonus);
        
        // Remove old toughness modifier; no toughness bonus is applied
        AttributeInstance toughnessAttr = player.m_21051_(Attributes.f_22285_);
        if (toughnessAttr != null) {
            toughnessAttr.m_22120_(ARMOR_TOUGHNESS_BONUS_MODIFIER_UUID);
        }
        
        // Apply health bonus
        applyArmorModifier(player, Attributes.f_22276_,
                HEALTH_BONUS_MODIFIER_UUID, "Tier Armor Health Bonus", totalHealthBonus);
    }
    
    /**
     * Applies or removes an armor attribute modifier
     */
    private static void applyArmorModifier(Player player, net.minecraft.world.entity.ai.attributes.Attribute attribute,
            UUID uuid, String name, double amount) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) {
            return;
        }
        // Always remove old modifier first
        instance.m_22120_(uuid);
        // Only apply if bonus > 0
        if (amount > 0.001) {
            AttributeModifier modifier = new AttributeModifier(uuid, name, amount,
                    AttributeModifier.Operation.ADDITION);
            instance.m_22118_(modifier);
        }
    }
    
    /**
     * Updates knockback resistance modifier: each worn piece that has base knockback
     * resistance adds (tier damage multiplier - 1) when its tier is above Common.
     */
    public static void updateKnockbackResistanceModifier(Player player) {
        double totalKbRes = 0.0;

        for (ItemStack armor : player.m_6168_()) {
            // Any applicable item in an armor slot is checked, not only ArmorItem.
            if (!isApplicableItem(armor)) continue;

            Multimap<Attribute, AttributeModifier> modifiers = armor.m_41638_(
                armor.m_41720_() instanceof ArmorItem armorItem ? armorItem.m_40402_() : armor.getEquipmentSlot());

            boolean hasKbRes = false;
            for (Map.Entry<Attribute, AttributeModifier> entry : modifiers.entries()) {
                if (entry.getKey() == Attributes.f_22278_) {
                    hasKbRes = true;
                    break;
                }
            }

            if (hasKbRes) {
                ItemTier tier = getTier(armor);
                if (tier != ItemTier.COMMON) {
                    // Each tiered piece adds its multiplier minus 1; e.g. two pieces at x1.2 add
                    // 0.4 total, regardless of how much resistance each piece has.
                    totalKbRes += tier.getDamageMultiplier() - 1.0;
                }
            }
        }

        // Remove old modifier
        if (player.m_21051_(Attributes.f_22278_) != null) {
            player.m_21051_(Attributes.f_22278_).m_22120_(KNOCKBACK_RESISTANCE_MODIFIER_UUID);
        }

        // Apply new modifier (only if we have a meaningful bonus)
        if (totalKbRes > 0.001) {
            AttributeModifier modifier = new AttributeModifier(
                    KNOCKBACK_RESISTANCE_MODIFIER_UUID,
                    "Tier Knockback Resistance Bonus",
                    totalKbRes,
                    AttributeModifier.Operation.ADDITION);
            // The attribute is looked up again here without a null check; the removal above checks
            // it but this add does not.
            player.m_21051_(Attributes.f_22278_).m_22118_(modifier);
        }
    }
}
