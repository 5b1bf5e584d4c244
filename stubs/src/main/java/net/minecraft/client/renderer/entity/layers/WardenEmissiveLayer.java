// Stand-in for Minecraft 1.20.1's WardenEmissiveLayer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

public class WardenEmissiveLayer<T extends net.minecraft.world.entity.monster.warden.Warden, M extends net.minecraft.client.model.WardenModel<T>> extends RenderLayer<T, M> {
    public interface DrawSelector<T extends net.minecraft.world.entity.monster.warden.Warden, M extends net.minecraft.client.model.EntityModel<T>> {
    }
    public interface AlphaFunction<T extends net.minecraft.world.entity.monster.warden.Warden> {
    }
}
