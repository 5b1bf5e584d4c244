/*
 * Creates the mod's single network channel and maps each message class to a numeric discriminator,
 * an encoder, a decoder, a handler and a permitted direction. init has to run before any of these
 * messages are sent or received, since until then the channel knows no message types. Client-bound
 * entries carry sync data to the client. Server-bound entries carry player requests and debug
 * triggers to the server.
 */
package com.example.examplemod.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class PacketHandler {
    // Client and server must report the same version to connect.
    private static final String PROTOCOL_VERSION = "17";
    /**
     * Both acceptance predicates demand the exact string "17", so a peer reporting any other
     * version is refused. A missing version compares unequal too, because "17".equals(null) is
     * false.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("pzc", "main"),
            () -> PROTOCOL_VERSION,
            v -> PROTOCOL_VERSION.equals(v),
            v -> PROTOCOL_VERSION.equals(v)
    );

    private PacketHandler() {}

    /**
     * The discriminator identifies a message on the wire, so each number must be unique. Both
     * sides must register the same class under the same number. Because the version string is the
     * only handshake check, peers with differing tables would still connect if "17" stays
     * unchanged.
     */
    public static void init() {
        // The Optional direction limits each message to one flow: client-bound for sync data,
        // server-bound for requests.
        CHANNEL.registerMessage(0, ScaleSyncPacket.class, ScaleSyncPacket::encode, ScaleSyncPacket::decode, ScaleSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(1, ProgressionSyncPacket.class, ProgressionSyncPacket::encode, ProgressionSyncPacket::decode, ProgressionSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // The dash request is registered server-bound, and its handler also rejects any other
        // direction itself.
        CHANNEL.registerMessage(2, DashRequestPacket.class, DashRequestPacket::encode, DashRequestPacket::decode, DashRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(3, DoubleJumpRequestPacket.class, DoubleJumpRequestPacket::encode, DoubleJumpRequestPacket::decode, DoubleJumpRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(4, AccuracyDoubleShotTogglePacket.class, AccuracyDoubleShotTogglePacket::encode, AccuracyDoubleShotTogglePacket::decode, AccuracyDoubleShotTogglePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(5, VitalityShoutRequestPacket.class, VitalityShoutRequestPacket::encode, VitalityShoutRequestPacket::decode, VitalityShoutRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(6, AnimalHusbandryWhistleRequestPacket.class, AnimalHusbandryWhistleRequestPacket::encode, AnimalHusbandryWhistleRequestPacket::decode, AnimalHusbandryWhistleRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(7, ThreatSyncPacket.class, ThreatSyncPacket::encode, ThreatSyncPacket::decode, ThreatSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(8, ThreatDataRequestPacket.class, ThreatDataRequestPacket::encode, ThreatDataRequestPacket::decode, ThreatDataRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(9, MiningLanternTogglePacket.class, MiningLanternTogglePacket::encode, MiningLanternTogglePacket::decode, MiningLanternTogglePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(10, VeinMinerStatePacket.class, VeinMinerStatePacket::encode, VeinMinerStatePacket::decode, VeinMinerStatePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(11, MinerMagnetTogglePacket.class, MinerMagnetTogglePacket::encode, MinerMagnetTogglePacket::decode, MinerMagnetTogglePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(12, OreScannerRequestPacket.class, OreScannerRequestPacket::encode, OreScannerRequestPacket::decode, OreScannerRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
// Numbers need not be contiguous. Those registered here jump from 14 to 19, 21, 23 and 24, leaving
// 15 to 18, 20 and 22 unused by this table.
CHANNEL.registerMessage(13, EnderZombieSyncPacket.class, EnderZombieSyncPacket::encode, EnderZombieSyncPacket::decode, EnderZombieSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(14, ZombieWardenSyncPacket.class, ZombieWardenSyncPacket::encode, ZombieWardenSyncPacket::decode, ZombieWardenSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
CHANNEL.registerMessage(19, GuardianSyncPacket.class, GuardianSyncPacket::encode, GuardianSyncPacket::decode, GuardianSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(21, LichSyncPacket.class, LichSyncPacket::encode, LichSyncPacket::decode, LichSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // DragonThreatPacket is registered server-bound, matching the direction check inside its
        // handler.
        CHANNEL.registerMessage(23, DragonThreatPacket.class, DragonThreatPacket::encode, DragonThreatPacket::decode, DragonThreatPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(24, ZombiePhantomSyncPacket.class, ZombiePhantomSyncPacket::encode, ZombiePhantomSyncPacket::decode, ZombiePhantomSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
