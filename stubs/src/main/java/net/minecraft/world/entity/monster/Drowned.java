// Stand-in for Minecraft 1.20.1's Drowned (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Drowned extends Zombie implements RangedAttackMob {
    public Drowned(EntityType<? extends Drowned> type, Level level) {
        super(type, level);
    }

    /** Throws a trident at the target (1.6 blocks a tick). */
    @Override
    public void m_6504_(LivingEntity target, float velocity) {
        ThrownTrident trident = new ThrownTrident(m_9236_(), this, new ItemStack(Items.f_42713_));
        Vec3 toward = new Vec3(target.m_20185_() - trident.m_20185_(), target.m_20186_() - trident.m_20186_(),
                target.m_20189_() - trident.m_20189_());
        trident.m_20256_(toward.m_82541_().m_82490_(1.6));
        m_9236_().m_7967_(trident);
    }
}
