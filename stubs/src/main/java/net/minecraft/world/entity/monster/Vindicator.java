// Stand-in for Minecraft 1.20.1's Vindicator (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Vindicator extends AbstractIllager {
    public Vindicator(EntityType<? extends Vindicator> type, Level level) {
        super(type, level);
    }

    @Override
    protected void createAttributes() {
        super.createAttributes();
        attribute(Attributes.f_22276_, 24.0);
        attribute(Attributes.f_22279_, 0.35);
        attribute(Attributes.f_22281_, 5.0);
        attribute(Attributes.f_22277_, 12.0);
    }

    /** Spawns with a iron axe. */
    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        // Sets the axe even during a raid; the game does so only outside one.
        m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
    }
}
