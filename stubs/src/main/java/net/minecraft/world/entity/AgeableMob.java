// Stand-in for Minecraft 1.20.1's AgeableMob (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** A mob with an age: below 0 a baby growing up, above 0 an adult waiting to breed again; both count toward 0. */
public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    /** getAge */
    public int m_146764_() {
        return age;
    }

    /** setAge */
    public void m_146762_(int age) {
        // Only stores; the game's setAge also calls ageBoundaryReached when a baby turns adult.
        this.age = age;
    }

    /** setBaby: a baby starts at -24000 (20 minutes to grow up). */
    public void m_6863_(boolean baby) {
        age = baby ? -24000 : 0;
    }

    /** getBreedOffspring: a new baby of the pair's kind, not yet in the level. */
    public abstract AgeableMob m_142606_(ServerLevel level, AgeableMob partner);

    /** isBaby */
    public boolean m_6162_() {
        return age < 0;
    }

    @Override
    protected void aiStep() {
        super.aiStep();
        if (age < 0) {
            age++;
        } else if (age > 0) {
            age--;
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128405_("Age", age);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        age = tag.m_128451_("Age");
    }
}
