// Stand-in for Minecraft 1.20.1's WardenRenderer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity;

public class WardenRenderer extends MobRenderer<net.minecraft.world.entity.monster.warden.Warden, net.minecraft.client.model.WardenModel<net.minecraft.world.entity.monster.warden.Warden>> {
}
