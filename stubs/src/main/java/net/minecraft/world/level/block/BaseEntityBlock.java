// Stand-in for Minecraft 1.20.1's BaseEntityBlock (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.block;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(Properties properties) {
        super(properties);
    }
}
