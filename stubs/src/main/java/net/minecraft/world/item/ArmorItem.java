// Stand-in for Minecraft 1.20.1's ArmorItem (the game can't be had here): only what the mod calls.
package net.minecraft.world.item;

import java.util.UUID;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** A piece of armour of one material, worn in its slot: defense, toughness, knockback resistance. */
public class ArmorItem extends Item {
    private final EquipmentSlot slot;
    private final int defense;
    private final Item repairItem;
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public ArmorItem(Properties properties, EquipmentSlot slot, int defense, float toughness,
            float knockbackResistance, Item repairItem) {
        super(properties);
        this.slot = slot;
        this.defense = defense;
        this.repairItem = repairItem;
        UUID id = UUID.fromString(switch (slot) {
            case FEET -> "845DB27C-C624-495F-8C9F-6020A9A58B6B";
            case LEGS -> "D8499B04-0E66-4726-AB29-64469D734E0D";
            case CHEST -> "9F3D476D-C118-4544-8365-64846904B48E";
            default -> "2AD3F246-FEE1-4E67-B886-69FD380BB150";
        });
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(Attributes.f_22284_, new AttributeModifier(id, "Armor modifier", defense,
                AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22285_, new AttributeModifier(id, "Armor toughness", toughness,
                AttributeModifier.Operation.ADDITION));
        if (knockbackResistance > 0) {
            builder.put(Attributes.f_22278_, new AttributeModifier(id, "Armor knockback resistance",
                    knockbackResistance, AttributeModifier.Operation.ADDITION));
        }
        this.modifiers = builder.build();
    }

    /** getEquipmentSlot */
    public EquipmentSlot m_40402_() {
        return slot;
    }

    /** getDefense */
    public int m_40404_() {
        return defense;
    }

    @Override
    public boolean m_6832_(ItemStack toRepair, ItemStack repair) {
        // Only stacks of the one given item repair it here, and none when it is null; the game
        // instead tests the armour material's repair ingredient.
        return repairItem != null && repair.m_150930_(repairItem);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        return slot == this.slot ? modifiers : ImmutableMultimap.of();
    }
}
