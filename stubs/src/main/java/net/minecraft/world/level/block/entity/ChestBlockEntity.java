// Stand-in for Minecraft 1.20.1's ChestBlockEntity (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** A single chest: 27 slots. */
public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    private static final BlockEntityType<ChestBlockEntity> TYPE = register();

    private NonNullList<ItemStack> items = NonNullList.m_122780_(27, ItemStack.f_41583_);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    private static BlockEntityType<ChestBlockEntity> register() {
        BlockEntityType<ChestBlockEntity> type = BlockEntityType.Builder.m_155273_(ChestBlockEntity::new, Blocks.f_50087_).m_58966_(null);
        MappedRegistry.forKey(ForgeRegistries.BLOCK_ENTITY_TYPES.getRegistryKey()).register(new ResourceLocation("chest"), type);
        return type;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    public Component m_5446_() {
        return Component.m_237115_("container.chest");
    }

    /** No chest menu in the stand-in: opening a chest uses up its loot table only. */
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return null;
    }
}
