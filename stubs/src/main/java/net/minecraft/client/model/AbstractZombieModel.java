// Stand-in for Minecraft 1.20.1's AbstractZombieModel (the game can't be had here): only what the mod calls.
package net.minecraft.client.model;

public abstract class AbstractZombieModel<T extends net.minecraft.world.entity.monster.Monster> extends HumanoidModel<T> {
}
