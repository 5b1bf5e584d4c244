// Stand-in for Minecraft 1.20.1's BlockEntity (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** Data kept at one block position, saved and loaded as NBT. */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    /** level */
    protected Level f_58857_;
    /** worldPosition */
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private boolean removed;
    private boolean changed;
    private CompoundTag persistentData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return f_58858_;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        blockState = state;
    }

    /** getLevel */
    public Level m_58904_() {
        return f_58857_;
    }

    public void setLevel(Level level) {
        f_58857_ = level;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    /** isRemoved */
    public boolean m_58901_() {
        return removed;
    }

    public void setRemoved() {
        removed = true;
    }

    /** setChanged: the data changed and should be saved. */
    public void m_6596_() {
        // The game's setChanged also marks the chunk for saving and updates comparators; here it
        // only sets this flag.
        changed = true;
    }

    /** Whether setChanged was called since the last save. */
    public boolean isChanged() {
        return changed;
    }

    /** Forge's persistent data, saved with the block entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /** saveAdditional: the block entity writes its own data. */
    protected void m_183515_(CompoundTag tag) {
    }

    /** load: reads what saveAdditional wrote. */
    public void m_142466_(CompoundTag tag) {
        persistentData = tag.m_128441_("ForgeData") ? tag.m_128469_("ForgeData") : null;
    }

    /** The block entity a chunk reads back from what save() wrote: its type by id, then its data; null for an unknown id. */
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag) {
        BlockEntityType<?> type = MappedRegistry.forKey(ForgeRegistries.BLOCK_ENTITY_TYPES.getRegistryKey())
                .m_7745_(new ResourceLocation(tag.m_128461_("id")));
        if (type == null) {
            return null;
        }
        BlockEntity blockEntity = type.create(pos, state);
        blockEntity.m_142466_(tag);
        return blockEntity;
    }

    /** The block entity's data with its id and position, as a chunk saves it. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.copy());
        }
        tag.m_128359_("id", String.valueOf(type.registryId()));
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        changed = false;
        return tag;
    }
}
