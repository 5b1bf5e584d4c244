// Stand-in for Minecraft 1.20.1's EntityRendererProvider (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
    public static class Context {
    }
}
