/*
 * Runs a countdown on a torch. The first tick that finds a living monster-category entity near it
 * starts the count. Once the configured delay has passed, every monster then in range is flagged
 * and then has m_6074_ called on it, after which m_7471_ is called for the torch's position. If
 * the area is clear when the delay ends, the torch goes back to idle. The counter is kept in the
 * tag, so a countdown carries across save and load.
 */
package com.example.examplemod.block;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class SacredTorchBlockEntity extends BlockEntity {
    /**
     * -1 means idle. 0 or more counts the ticks since a monster was first seen.
     */
    private int activationTicks = -1;

    public SacredTorchBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SACRED_TORCH_BE.get(), pos, state);
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_) {
            return;
        }

        if (activationTicks < 0) {
            if (hasMonsterInRange(level, pos)) {
                activationTicks = 0;
                m_6596_();
            }
            return;
        }

        activationTicks++;
        // Negative config values act as zero, and 3 seconds gives 60 ticks. With a zero delay the
        // first tick after detection already passes this check, because the counter is 1 by then.
        int activationDelayTicks = Math.max(0, PZCConfig.sacredTorchActivationDelaySeconds) * 20;
        if (activationTicks < activationDelayTicks) {
            m_6596_();
            return;
        }

        List<LivingEntity> monsters = getMonstersInRange(level, pos);
        if (monsters.isEmpty()) {
            activationTicks = -1;
            m_6596_();
            return;
        }

        // The flags are set in a pass of their own, so every monster carries the persistent marker
        // before the first m_6074_ call runs in the second pass.
        for (LivingEntity monster : monsters) {
            if (monster.m_6084_()) {
                monster.getPersistentData().m_128379_("pzc_sacred_torch_kill", true);
            }
        }

        for (LivingEntity monster : monsters) {
            if (monster.m_6084_()) {
                monster.m_6074_();
            }
        }

        level.m_7471_(pos, false);
    }

    private boolean hasMonsterInRange(Level level, BlockPos pos) {
        // The box around the block is grown by the configured radius, clamped so a negative
        // setting can't shrink it.
        AABB area = new AABB(pos).m_82400_(Math.max(0.0D, PZCConfig.sacredTorchRadius));
        return !level.m_6443_(
            LivingEntity.class,
            area,
            entity -> entity.m_6084_() && entity.m_6095_().m_20674_() == MobCategory.MONSTER
        ).isEmpty();
    }

    private List<LivingEntity> getMonstersInRange(Level level, BlockPos pos) {
        AABB area = new AABB(pos).m_82400_(Math.max(0.0D, PZCConfig.sacredTorchRadius));
        return level.m_6443_(
            LivingEntity.class,
            area,
            entity -> entity.m_6084_() && entity.m_6095_().m_20674_() == MobCategory.MONSTER
        );
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("ActivationTicks", activationTicks);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without the key loads as idle.
        if (tag.m_128441_("ActivationTicks")) {
            activationTicks = tag.m_128451_("ActivationTicks");
        } else {
            activationTicks = -1;
        }
    }
}
