// Stand-in for Minecraft 1.20.1's BlockItem (the game can't be had here): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    /** Named after its block, as the game does ("block.pzc.sacred_torch"). */
    @Override
    public String getDescriptionId() {
        return "block." + block.registryId().m_135827_() + "." + block.registryId().m_135815_();
    }
}
