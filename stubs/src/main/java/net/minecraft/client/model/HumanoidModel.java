// Stand-in for Minecraft 1.20.1's HumanoidModel (the game can't be had here): only what the mod calls.
package net.minecraft.client.model;

public class HumanoidModel<T extends net.minecraft.world.entity.LivingEntity> extends EntityModel<T> {
}
