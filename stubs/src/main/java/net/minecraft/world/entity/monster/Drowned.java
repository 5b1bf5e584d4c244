// Stand-in for Minecraft 1.20.1's Drowned (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Its own goals (as the game's): it targets and attacks players only at night or in water; a trident is thrown. */
public class Drowned extends Zombie implements RangedAttackMob {
    public Drowned(EntityType<? extends Drowned> type, Level level) {
        super(type, level);
        f_21345_.m_25352_(2, new DrownedTridentAttackGoal(this));
        f_21345_.m_25352_(2, new DrownedAttackGoal(this));
        // Players only; the game also targets villagers, iron golems, axolotls and turtles.
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, this::okTarget));
    }

    /** The game's rule: a target only at night or while it is in water. */
    private boolean okTarget(LivingEntity target) {
        return target != null && (!m_9236_().m_46461_() || target.m_20069_());
    }

    private static final class DrownedAttackGoal extends MeleeAttackGoal {
        private final Drowned drowned;

        private DrownedAttackGoal(Drowned drowned) {
            super(drowned, 1.0, false);
            this.drowned = drowned;
        }

        @Override
        public boolean m_8036_() {
            return super.m_8036_() && drowned.okTarget(drowned.m_5448_());
        }
    }

    private static final class DrownedTridentAttackGoal extends RangedAttackGoal {
        private final Drowned drowned;

        private DrownedTridentAttackGoal(Drowned drowned) {
            super(drowned, 1.0, 40, 10.0F);
            this.drowned = drowned;
        }

        @Override
        public boolean m_8036_() {
            return super.m_8036_() && drowned.m_21205_().m_150930_(Items.f_42713_);
        }
    }

    /** Throws a trident at the target (1.6 blocks a tick). */
    @Override
    public void m_6504_(LivingEntity target, float velocity) {
        ThrownTrident trident = new ThrownTrident(m_9236_(), this, new ItemStack(Items.f_42713_));
        Vec3 toward = new Vec3(target.m_20185_() - trident.m_20185_(), target.m_20186_() - trident.m_20186_(),
                target.m_20189_() - trident.m_20189_());
        // Unlike the game, no lift for distance, no random spread and no sound.
        trident.m_20256_(toward.m_82541_().m_82490_(1.6));
        m_9236_().m_7967_(trident);
    }
}
