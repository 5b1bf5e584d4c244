// Stand-in for Minecraft 1.20.1's TridentItem (the game can't be had here): only what the mod calls.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class TridentItem extends Item {
    private static final Multimap<Attribute, AttributeModifier> MODIFIERS = attackModifiers(8.0, -2.9);

    public TridentItem(Properties properties) {
        super(properties);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? MODIFIERS : ImmutableMultimap.of();
    }
}
