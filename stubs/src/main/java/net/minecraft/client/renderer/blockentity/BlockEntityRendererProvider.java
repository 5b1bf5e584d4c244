// Stand-in for Minecraft 1.20.1's BlockEntityRendererProvider (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.blockentity;

public interface BlockEntityRendererProvider<T extends net.minecraft.world.level.block.entity.BlockEntity> {
    public static class Context {
    }
}
