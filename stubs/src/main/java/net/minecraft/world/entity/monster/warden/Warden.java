// Stand-in for Minecraft 1.20.1's Warden (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.monster.warden;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Warden extends net.minecraft.world.entity.monster.Monster {
    public Warden(EntityType<? extends Warden> type, Level level) {
        super(type, level);
    }

    /** getTendrilAnimation: the client's animations are not run here, so the tendrils are at rest */
    public float m_219467_(float partialTick) {
        return 0.0F;
    }

    /** getHeartAnimation: at rest, as the tendrils */
    public float m_219469_(float partialTick) {
        return 0.0F;
    }

    @Override
    protected void createAttributes() {
        super.createAttributes();
        attribute(Attributes.f_22276_, 500.0);
        attribute(Attributes.f_22279_, 0.3);
        attribute(Attributes.f_22278_, 1.0);
        attribute(Attributes.f_22281_, 30.0);
    }
}
