/*
 * Registers the mod's block entity types under the "pzc" namespace through a deferred register.
 * Each type is built from its block entity constructor and is valid only for the single ModBlocks
 * block it names. Each supplier calls get() on that block, so it works only once blocks are
 * registered. The suppliers run when the registry event fires, not at class load. The entries
 * exist only once BLOCK_ENTITIES is registered on the mod event bus.
 */
package com.example.examplemod.registry;

import com.example.examplemod.block.BlacksmithFurnaceBlockEntity;
import com.example.examplemod.block.MasterAnvilBlockEntity;
import com.example.examplemod.block.SacredTorchBlockEntity;
import com.example.examplemod.block.ScarecrowBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    /**
     * The string passed to each register call becomes the path of the registry name, for example
     * "pzc:sacred_torch".
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister
            .create(ForgeRegistries.BLOCK_ENTITY_TYPES, "pzc");

    /**
     * The null given to the final build call is the data-fixer type, which mod block entities
     * commonly leave unset. The same pattern repeats for the three types below.
     */
    public static final RegistryObject<BlockEntityType<SacredTorchBlockEntity>> SACRED_TORCH_BE = BLOCK_ENTITIES
            .register("sacred_torch", () -> BlockEntityType.Builder.m_155273_(
                    SacredTorchBlockEntity::new,
                    new Block[]{ModBlocks.SACRED_TORCH_BLOCK.get()}
            ).m_58966_(null));

    public static final RegistryObject<BlockEntityType<BlacksmithFurnaceBlockEntity>> BLACKSMITH_FURNACE_BE = BLOCK_ENTITIES
            .register("blacksmith_furnace", () -> BlockEntityType.Builder.m_155273_(
                    BlacksmithFurnaceBlockEntity::new,
                    new Block[]{ModBlocks.BLACKSMITH_FURNACE_BLOCK.get()}
            ).m_58966_(null));

    public static final RegistryObject<BlockEntityType<MasterAnvilBlockEntity>> MASTER_ANVIL_BE = BLOCK_ENTITIES
            .register("master_anvil", () -> BlockEntityType.Builder.m_155273_(
                    MasterAnvilBlockEntity::new,
                    new Block[]{ModBlocks.MASTER_ANVIL_BLOCK.get()}
            ).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ScarecrowBlockEntity>> SCARECROW_BE = BLOCK_ENTITIES
            .register("scarecrow", () -> BlockEntityType.Builder.m_155273_(
                    ScarecrowBlockEntity::new,
                    new Block[]{ModBlocks.SCARECROW_BLOCK.get()}
            ).m_58966_(null));
}
