// Stand-in for Minecraft 1.20.1's EnderDragon (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class EnderDragon extends net.minecraft.world.entity.Mob implements net.minecraft.world.entity.monster.Enemy {
    private int dragonDeathTime;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
    }

    @Override
    protected void createAttributes() {
        super.createAttributes();
        attribute(Attributes.f_22276_, 200.0);
    }

    /** The dragon's death lasts 200 ticks (it rises and bursts), then it leaves the level. */
    @Override
    protected void tickDeath() {
        // Unlike the game: no experience, no exit portal.
        if (++dragonDeathTime >= 200 && !isRemoved()) {
            m_146870_();
        }
    }
}
