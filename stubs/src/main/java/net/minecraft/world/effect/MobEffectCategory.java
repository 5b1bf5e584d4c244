// Stand-in for Minecraft 1.20.1's MobEffectCategory (the game can't be had here): only what the mod calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
