// Stand-in for Minecraft 1.20.1's WitherBossModel (the game can't be had here): only what the mod calls.
package net.minecraft.client.model;

public class WitherBossModel<T extends net.minecraft.world.entity.boss.wither.WitherBoss> extends EntityModel<T> {
}
