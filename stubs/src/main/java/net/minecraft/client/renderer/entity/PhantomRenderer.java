// Stand-in for Minecraft 1.20.1's PhantomRenderer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity;

public class PhantomRenderer extends MobRenderer<net.minecraft.world.entity.monster.Phantom, net.minecraft.client.model.PhantomModel<net.minecraft.world.entity.monster.Phantom>> {
}
