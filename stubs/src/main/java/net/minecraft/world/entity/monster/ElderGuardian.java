// Stand-in for Minecraft 1.20.1's ElderGuardian (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class ElderGuardian extends Guardian {
    public ElderGuardian(EntityType<? extends ElderGuardian> type, Level level) {
        super(type, level);
    }

    @Override
    protected void createAttributes() {
        super.createAttributes();
        attribute(Attributes.f_22276_, 80.0);
        attribute(Attributes.f_22279_, 0.3);
        attribute(Attributes.f_22281_, 8.0);
    }
}
