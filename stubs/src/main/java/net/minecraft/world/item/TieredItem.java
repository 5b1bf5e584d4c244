// Stand-in for Minecraft 1.20.1's TieredItem (the game can't be had here): only what the mod calls.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * A sword or tool of one tier (wood ... netherite). The stand-in folds the game's Tier and its
 * SwordItem / DiggerItem into this: the tier's repair material and the attack damage and speed
 * the item adds in the main hand.
 */
public class TieredItem extends Item {
    private final Item repairItem;
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public TieredItem(Properties properties, Item repairItem, double attackDamage, double attackSpeed) {
        super(properties);
        this.repairItem = repairItem;
        this.modifiers = attackModifiers(attackDamage, attackSpeed);
    }

    @Override
    public boolean m_6832_(ItemStack toRepair, ItemStack repair) {
        return repairItem != null && repair.m_150930_(repairItem);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? modifiers : ImmutableMultimap.of();
    }
}
