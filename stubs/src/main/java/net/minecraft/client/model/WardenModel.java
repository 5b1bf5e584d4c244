// Stand-in for Minecraft 1.20.1's WardenModel (the game can't be had here): only what the mod calls.
package net.minecraft.client.model;

public class WardenModel<T extends net.minecraft.world.entity.monster.warden.Warden> extends EntityModel<T> {
}
