/*
 * Declares the mod's blocks in a deferred register under "pzc". Each block is a supplier that
 * builds the block with its properties when the registry fires. Five of the seven copy an existing
 * vanilla block's properties and then adjust them. ModBlockEntities ties its types to these
 * RegistryObjects, and ModItems presumably wraps them as items. Changing a registered name changes
 * the id that saved worlds refer to.
 */
package com.example.examplemod.registry;

import com.example.examplemod.block.BlacksmithFurnaceBlock;
import com.example.examplemod.block.MasterAnvilBlock;
import com.example.examplemod.block.MinerLightBlock;
import com.example.examplemod.block.SacredLampBlock;
import com.example.examplemod.block.SacredTorchBlock;
import com.example.examplemod.block.ScarecrowBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "pzc");

    /**
     * A plain Block with no custom class, built from fresh properties rather than a copy.
     */
    public static final RegistryObject<Block> EXAMPLE_BLOCK = BLOCKS.register("example_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_)));

    /**
     * The light function ignores the state and returns 15, so the torch gives full light in every
     * state.
     */
    public static final RegistryObject<Block> SACRED_TORCH_BLOCK = BLOCKS.register("sacred_torch",
            () -> new SacredTorchBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50081_).m_60910_().m_60953_(state -> 15)));

    /**
     * Copies a different vanilla block's properties, then sets the same constant light of 15.
     */
    public static final RegistryObject<Block> SACRED_LAMP_BLOCK = BLOCKS.register("sacred_lamp",
            () -> new SacredLampBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50386_).m_60953_(state -> 15).m_60978_(0.3f)));

    public static final RegistryObject<Block> BLACKSMITH_FURNACE_BLOCK = BLOCKS.register("blacksmith_furnace",
            () -> new BlacksmithFurnaceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50094_).m_60999_()));

    public static final RegistryObject<Block> MASTER_ANVIL_BLOCK = BLOCKS.register("master_anvil",
            () -> new MasterAnvilBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50322_).m_60999_()));

    public static final RegistryObject<Block> SCARECROW_BLOCK = BLOCKS.register("scarecrow",
            () -> new ScarecrowBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50143_).m_60978_(1.0f).m_60955_()));

    /**
     * Built from fresh properties instead of a copy, with light 15 for every state. The chained
     * settings replace what the other blocks inherit from a vanilla template.
     */
    public static final RegistryObject<Block> MINER_LIGHT_BLOCK = BLOCKS.register("miner_light",
            () -> new MinerLightBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283808_)
            .m_60910_()
            .m_280170_()
            .m_222994_()
            .m_60953_(state -> 15)));
}
