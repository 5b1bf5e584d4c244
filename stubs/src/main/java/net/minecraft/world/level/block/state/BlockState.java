// Stand-in for Minecraft 1.20.1's BlockState (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/** A block with a value for each of its properties. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** getValue */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) value;
    }

    /** setValue: the state that differs only in this property. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return block.getStateDefinition().state(changed);
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    /** is(Block) */
    public boolean m_60713_(Block other) {
        return block == other;
    }

    /** is(TagKey): the block is a member of the tag. */
    public boolean m_204336_(TagKey<Block> tag) {
        return tag.contains(block.registryId());
    }

    /** isAir */
    public boolean m_60795_() {
        return block.properties.air;
    }

    /** canBeReplaced: air, liquids and the blocks made replaceable. */
    public boolean m_247087_() {
        return block.properties.replaceable;
    }

    /** canSurvive: whether the block can stay at pos (a button needs a solid block behind it). */
    public boolean m_60710_(BlockGetter level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    /** isSolid: the block has collision and is neither air nor liquid. */
    public boolean m_280296_() {
        return block.properties.hasCollision && !block.properties.air && !block.properties.liquid;
    }

    /** blocksMotion: as isSolid. */
    public boolean m_280555_() {
        return m_280296_();
    }

    /** isRedstoneConductor: a solid block that also hides what is behind it (not glass). */
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        // The level and pos arguments are ignored here. The game asks the block's
        // redstone-conductor rule instead, which by default checks for a full collision cube.
        return m_280296_() && block.properties.canOcclude;
    }

    /** getFluidState: water or lava for a liquid block, else empty. */
    public FluidState m_60819_() {
        // Only liquid or empty is told apart here. The game's fluid state also carries the fluid's
        // level and whether it flows.
        return new FluidState(block.properties.liquid ? block : null);
    }

    public float getDestroySpeed() {
        return block.properties.destroyTime;
    }

    /** Whether breaking it drops anything (not noLootTable). */
    public boolean hasDrops() {
        return !block.properties.noLootTable;
    }

    public boolean isLiquid() {
        return block.properties.liquid;
    }

    public boolean hasBlockEntity() {
        return block instanceof EntityBlock;
    }

    public int lightEmission() {
        return block.properties.lightEmission.applyAsInt(this);
    }

    public boolean isRandomlyTicking() {
        return block.properties.randomTicks;
    }

    @Override
    public String toString() {
        return "Block{" + block.registryId() + "}" + (values.isEmpty() ? "" : values.toString());
    }
}
