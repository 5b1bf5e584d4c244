// Stand-in for Minecraft 1.20.1's Pillager (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Pillager extends AbstractIllager implements RangedAttackMob {
    public Pillager(EntityType<? extends Pillager> type, Level level) {
        super(type, level);
    }

    @Override
    protected void createAttributes() {
        super.createAttributes();
        attribute(Attributes.f_22276_, 24.0);
        attribute(Attributes.f_22279_, 0.35);
        attribute(Attributes.f_22281_, 5.0);
        attribute(Attributes.f_22277_, 32.0);
    }

    /** Spawns with a crossbow. */
    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42717_));
    }

    /** Shoots a crossbow bolt (an arrow) at the target (1.6 blocks a tick). */
    @Override
    public void m_6504_(LivingEntity target, float velocity) {
        // Ignores velocity and aims the arrow straight along the coordinate difference between the
        // two entities; the game's crossbow shot aims higher to allow for the arc and adds spread.
        Arrow arrow = new Arrow(m_9236_(), this);
        Vec3 toward = new Vec3(target.m_20185_() - arrow.m_20185_(), target.m_20186_() - arrow.m_20186_(),
                target.m_20189_() - arrow.m_20189_());
        arrow.m_20256_(toward.m_82541_().m_82490_(1.6));
        m_9236_().m_7967_(arrow);
    }
}
