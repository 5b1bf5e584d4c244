// Stand-in for Minecraft 1.20.1's ZombieRenderer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity;

public class ZombieRenderer extends MobRenderer<net.minecraft.world.entity.monster.Zombie, net.minecraft.client.model.AbstractZombieModel<net.minecraft.world.entity.monster.Zombie>> {
}
