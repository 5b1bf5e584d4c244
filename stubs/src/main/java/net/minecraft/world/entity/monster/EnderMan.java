// Stand-in for Minecraft 1.20.1's EnderMan (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class EnderMan extends Monster {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
    }

    @Override
    protected void createAttributes() {
        super.createAttributes();
        attribute(Attributes.f_22276_, 40.0);
        attribute(Attributes.f_22279_, 0.3);
        attribute(Attributes.f_22281_, 7.0);
        attribute(Attributes.f_22277_, 64.0);
    }
}
