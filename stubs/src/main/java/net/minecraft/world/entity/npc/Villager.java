// Stand-in for Minecraft 1.20.1's Villager (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Villager extends net.minecraft.world.entity.AgeableMob {
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    @Override
    protected void createAttributes() {
        super.createAttributes();
        attribute(Attributes.f_22279_, 0.5);
        attribute(Attributes.f_22277_, 48.0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Villager m_142606_(ServerLevel level, AgeableMob partner) {
        // Partner is ignored; the game picks the baby's villager type from the biome or a parent.
        return new Villager((EntityType<Villager>) m_6095_(), level);
    }
}
