/*
 * Mixin accessor interface that reads RandomizableContainerBlockEntity's lootTable field when such
 * a block entity is cast to it and pzc$getLootTable is called.
 */
package com.example.examplemod.mixin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RandomizableContainerBlockEntity.class)
public interface RandomizableContainerBlockEntityAccessor {
    /**
     * The string must match the target field's name for the accessor to bind.
     */
    @Accessor("lootTable")
    ResourceLocation pzc$getLootTable();
}
