// Stand-in for Minecraft 1.20.1's Zombie (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.monster;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override
    protected void createAttributes() {
        super.createAttributes();
        attribute(Attributes.f_22277_, 35.0);
        attribute(Attributes.f_22279_, 0.23);
        attribute(Attributes.f_22281_, 3.0);
        attribute(Attributes.f_22284_, 2.0);
    }

    /** The zombie loot table: 0 to 2 rotten flesh. */
    @Override
    protected List<ItemStack> deathDrops(DamageSource source) {
        List<ItemStack> drops = new ArrayList<>();
        // No looting bonus or rare drops here, unlike the game's table.
        int count = m_217043_().m_188503_(3);
        if (count > 0) {
            drops.add(new ItemStack(Items.f_42583_, count));
        }
        return drops;
    }
}
