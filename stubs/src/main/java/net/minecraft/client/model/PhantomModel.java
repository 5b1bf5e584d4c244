// Stand-in for Minecraft 1.20.1's PhantomModel (the game can't be had here): only what the mod calls.
package net.minecraft.client.model;

public class PhantomModel<T extends net.minecraft.world.entity.monster.Phantom> extends EntityModel<T> {
}
