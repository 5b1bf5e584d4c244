// Stand-in for Minecraft 1.20.1's ThrownTrident (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A thrown trident: the trident item it is, base damage 8. */
public class ThrownTrident extends AbstractArrow {
    private ItemStack tridentItem = ItemStack.f_41583_;

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
        m_36781_(8.0);
    }

    public ThrownTrident(Level level, LivingEntity shooter, ItemStack stack) {
        super(EntityType.TRIDENT, level, shooter);
        m_36781_(8.0);
        this.tridentItem = stack.m_41777_();
    }

    public ItemStack getTridentItem() {
        return tridentItem;
    }
}
