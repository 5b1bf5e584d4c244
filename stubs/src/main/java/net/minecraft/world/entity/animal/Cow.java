// Stand-in for Minecraft 1.20.1's Cow (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** The stand-in's plain farm animal (the mod names no animal kind): breeds with wheat. */
public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    @Override
    protected void createAttributes() {
        super.createAttributes();
        attribute(Attributes.f_22276_, 10.0);
        attribute(Attributes.f_22279_, 0.2);
    }

    @Override
    public boolean m_6898_(ItemStack stack) {
        return stack.m_150930_(Items.f_42405_);
    }

    @Override
    public Cow m_142606_(ServerLevel level, AgeableMob partner) {
        return EntityType.COW.m_20615_(level);
    }
}
