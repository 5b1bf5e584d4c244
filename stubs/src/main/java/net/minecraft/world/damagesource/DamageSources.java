// Stand-in for Minecraft 1.20.1's DamageSources (the game can't be had here): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes the damage sources of the usual hits (Entity.m_269291_()). */
public class DamageSources {
    /** thorns */
    public DamageSource m_269374_(Entity entity) {
        return new DamageSource(DamageTypes.f_268440_, entity);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(DamageTypes.MOB_ATTACK, mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(DamageTypes.f_268464_, player);
    }

    public DamageSource arrow(Entity arrow, Entity shooter) {
        return new DamageSource(DamageTypes.ARROW, arrow, shooter);
    }

    public DamageSource fall() {
        return new DamageSource(DamageTypes.f_268671_);
    }

    public DamageSource genericKill() {
        return new DamageSource(DamageTypes.GENERIC_KILL);
    }
}
