// Stand-in for Minecraft 1.20.1's GuardianRenderer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity;

public class GuardianRenderer extends MobRenderer<net.minecraft.world.entity.monster.Guardian, net.minecraft.client.model.EntityModel<net.minecraft.world.entity.monster.Guardian>> {
}
