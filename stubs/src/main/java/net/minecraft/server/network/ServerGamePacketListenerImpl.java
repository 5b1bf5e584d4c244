// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl (the game can't be had here): only what the mod calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

/** A player's connection on the server side; there is no network, so sent packets are kept in order. */
public class ServerGamePacketListenerImpl {
    public final List<Packet> sent = new ArrayList<>();

    /** send */
    public void m_9829_(Packet packet) {
        sent.add(packet);
    }
}
