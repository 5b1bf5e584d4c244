// Stand-in for Minecraft 1.20.1's RandomizableContainerBlockEntity (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.block.entity;

import com.example.examplemod.mixin.RandomizableContainerBlockEntityAccessor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A container that may still hold a loot table id (and seed) to be rolled when first opened.
 * Implements the mod's accessor, as the mixin framework makes the game's class do.
 */
public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity
        implements RandomizableContainerBlockEntityAccessor {
    protected ResourceLocation lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract NonNullList<ItemStack> getItems();

    @Override
    public ResourceLocation pzc$getLootTable() {
        return lootTable;
    }

    /** setLootTable: null clears it. */
    public void m_59626_(ResourceLocation table, long seed) {
        lootTable = table;
        lootTableSeed = seed;
        m_6596_();
    }

    public long getLootTableSeed() {
        return lootTableSeed;
    }

    /** Opening the container: its loot table is used up (no loot is rolled in the stand-in). */
    public void unpackLootTable(Player player) {
        if (lootTable != null) {
            lootTable = null;
            m_6596_();
        }
    }

    public int m_6643_() {
        return getItems().size();
    }

    public boolean m_7983_() {
        return getItems().stream().allMatch(ItemStack::m_41619_);
    }

    /**
     * The game rolls a pending loot table before any slot is read or written; these slot methods
     * skip that.
     */
    public ItemStack m_8020_(int slot) {
        return getItems().get(slot);
    }

    public ItemStack m_7407_(int slot, int amount) {
        ItemStack taken = ContainerHelper.m_18969_(getItems(), slot, amount);
        if (!taken.m_41619_()) {
            m_6596_();
        }
        return taken;
    }

    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(getItems(), slot);
    }

    public void m_6836_(int slot, ItemStack stack) {
        // Unlike the game's setItem, the stack is not cut down to the container's stack limit
        // here.
        getItems().set(slot, stack);
        m_6596_();
    }

    public boolean m_6542_(Player player) {
        return f_58857_ != null && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    /** clearContent */
    public void m_6211_() {
        getItems().clear();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (lootTable != null) {
            tag.m_128359_("LootTable", lootTable.toString());
            if (lootTableSeed != 0) {
                tag.m_128356_("LootTableSeed", lootTableSeed);
            }
        } else {
            ContainerHelper.m_18973_(tag, getItems());
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        getItems().clear();
        if (tag.m_128441_("LootTable")) {
            lootTable = new ResourceLocation(tag.m_128461_("LootTable"));
            lootTableSeed = tag.m_128454_("LootTableSeed");
        } else {
            lootTable = null;
            ContainerHelper.m_18980_(tag, getItems());
        }
    }
}
