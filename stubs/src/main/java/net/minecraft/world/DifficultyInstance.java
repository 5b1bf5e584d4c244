// Stand-in for Minecraft 1.20.1's DifficultyInstance (the game can't be had here): only what the mod calls.
package net.minecraft.world;

/** The local difficulty at a place (ServerLevel.m_6436_); the mod only hands it on to finalizeSpawn. */
public class DifficultyInstance {
}
