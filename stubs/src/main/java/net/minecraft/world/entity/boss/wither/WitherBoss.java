// Stand-in for Minecraft 1.20.1's WitherBoss (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.boss.wither;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class WitherBoss extends net.minecraft.world.entity.monster.Monster implements net.minecraft.world.entity.PowerableMob {
    private int invulnerableTicks;

    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
    }

    @Override
    protected void createAttributes() {
        super.createAttributes();
        attribute(Attributes.f_22276_, 300.0);
        attribute(Attributes.f_22279_, 0.6);
        attribute(Attributes.f_22277_, 40.0);
        attribute(Attributes.f_22284_, 4.0);
    }

    /** getInvulnerableTicks: the ticks left of its spawn-up, counting down. */
    public int m_31502_() {
        return invulnerableTicks;
    }

    /** setInvulnerableTicks */
    public void m_31510_(int ticks) {
        invulnerableTicks = ticks;
    }

    /** The wither always drops a nether star. */
    @Override
    protected List<ItemStack> deathDrops(DamageSource source) {
        return new ArrayList<>(List.of(new ItemStack(Items.f_42686_)));
    }

    /** Powered (armoured) at half health or below. */
    @Override
    public boolean isPowered() {
        return m_21223_() <= m_21233_() / 2.0F;
    }

    /** While it spawns up, only unblockable damage hurts it. */
    @Override
    protected boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source)
                || invulnerableTicks > 0 && !source.m_269533_(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    @Override
    protected void aiStep() {
        if (invulnerableTicks > 0) {
            // Unlike the game, nothing explodes when the count runs out and no health comes back
            // meanwhile.
            invulnerableTicks--;
        } else {
            super.aiStep();
        }
    }
}
