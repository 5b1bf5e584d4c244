// Stand-in for Minecraft 1.20.1's Packet (the game can't be had here): only what the mod calls.
package net.minecraft.network.protocol;

/** A message from one side to the other; here packets are kept by the connection that sent them. */
public interface Packet {
}
