// Stand-in for Minecraft 1.20.1's FarmBlock (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Farmland: an entity falling on it may trample it to dirt. */
public class FarmBlock extends Block {
    public FarmBlock(Properties properties) {
        super(properties);
    }

    /**
     * A living entity (players; mobs too, mob griefing being on) of some size falling more than half a
     * block tramples it with a chance of (fall distance - 0.5), unless FarmlandTrampleEvent is cancelled.
     */
    @Override
    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
        // There is no player or mob-griefing test here, unlike the game, so any large enough
        // living entity may trample.
        if (level.f_46443_ || !(entity instanceof LivingEntity)
                || entity.getBbWidth() * entity.getBbWidth() * entity.m_20206_() <= 0.512F
                || level.f_46441_.m_188501_() >= fallDistance - 0.5F) {
            return;
        }
        Block dirt = MappedRegistry.forKey(ForgeRegistries.BLOCKS.getRegistryKey()).m_7745_(new ResourceLocation("dirt"));
        if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.FarmlandTrampleEvent(level, pos, dirt.m_49966_(), fallDistance, entity))) {
            level.m_7731_(pos, dirt.m_49966_(), 3);
        }
    }
}
