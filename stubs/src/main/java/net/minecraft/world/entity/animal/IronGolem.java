// Stand-in for Minecraft 1.20.1's IronGolem (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class IronGolem extends net.minecraft.world.entity.PathfinderMob {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }

    @Override
    protected void createAttributes() {
        super.createAttributes();
        attribute(Attributes.f_22276_, 100.0);
        attribute(Attributes.f_22279_, 0.25);
        attribute(Attributes.f_22278_, 1.0);
        attribute(Attributes.f_22281_, 15.0);
    }
}
