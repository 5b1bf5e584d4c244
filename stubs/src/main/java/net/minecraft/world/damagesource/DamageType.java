// Stand-in for Minecraft 1.20.1's DamageType (the game can't be had here): only what the mod calls.
package net.minecraft.world.damagesource;

/** A kind of damage; sources refer to it by its key (DamageTypes). */
public record DamageType(String msgId) {
}
