// Stand-in for Forge 47's SimpleChannel (Forge can't be had here): only what the mod calls.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A message channel looped back in-process: a sent message is encoded into bytes behind its id,
 * decoded by that id and handed to its handler with a Context of the direction it went. A message
 * registered for one direction and sent the other way is refused (logged and dropped), as Forge
 * refuses it.
 */
public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);

    private final ResourceLocation name;
    private final String protocolVersion;
    private final boolean versionAccepted;
    private final Map<Integer, MessageType<?>> byId = new LinkedHashMap<>();
    private final Map<Class<?>, MessageType<?>> byClass = new LinkedHashMap<>();

    private record MessageType<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {}

    /** The in-process client and server run the same protocol version; both sides must accept it. */
    public SimpleChannel(ResourceLocation name, String protocolVersion, Predicate<String> clientAcceptedVersions,
            Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.versionAccepted = clientAcceptedVersions.test(protocolVersion) && serverAcceptedVersions.test(protocolVersion);
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    /** The registered message classes by id. */
    public Map<Integer, Class<?>> getMessageTypes() {
        Map<Integer, Class<?>> types = new LinkedHashMap<>();
        byId.forEach((id, type) -> types.put(id, type.type()));
        return types;
    }

    /** Registering an id or class again replaces the earlier registration. */
    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        MessageType<M> type = new MessageType<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        MessageType<?> old = byId.put(index, type);
        if (old != null) byClass.remove(old.type());
        byClass.put(messageType, type);
    }

    /** To the server, sent by the local client's player. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = localPlayer();
        if (sender == null) {
            LOGGER.warn("Dropped {} on channel {}: no server player to send it", message.getClass().getSimpleName(), name);
            return;
        }
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    /**
     * To the client of each of the target's players. In-process only the local client exists: it
     * gets the message once when the target holds its player; other players have no client here.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getPlayers().stream().anyMatch(Minecraft.m_91087_()::isLocal)) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    /** The player of the local client: the server player with the local player's UUID. */
    private static ServerPlayer localPlayer() {
        return Minecraft.m_91087_().serverPlayer();
    }

    /** Encodes (failures reach the sender), then decodes and handles as the receiving side would (failures logged). */
    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        // Forge checks versions when a player connects and refuses the connection; here each
        // message is dropped instead.
        if (!versionAccepted) {
            LOGGER.error("Dropped {} on channel {}: protocol version {} not accepted", message.getClass().getSimpleName(), name, protocolVersion);
            return;
        }
        MessageType<M> type = (MessageType<M>) byClass.get(message.getClass());
        if (type == null) {
            LOGGER.error("Dropped {} on channel {}: not a registered message", message.getClass().getName(), name);
            return;
        }
        FriendlyByteBuf bytes = new FriendlyByteBuf(Unpooled.buffer());
        // Forge writes the message id as a single byte; this stub writes an int.
        bytes.writeInt(type.id());
        type.encoder().accept(message, bytes);
        // Forge decodes and handles a message later on the network thread; here both happen on the
        // sender's thread before the send returns.
        receive(bytes, direction, sender);
    }

    private void receive(FriendlyByteBuf bytes, NetworkDirection direction, ServerPlayer sender) {
        int id = bytes.readInt();
        MessageType<?> type = byId.get(id);
        if (type == null) {
            LOGGER.error("Received unknown message id {} on channel {}", id, name);
            return;
        }
        if (type.direction().isPresent() && type.direction().get() != direction) {
            LOGGER.error("Received invalid message {} on channel {}: it may only go {}", type.type().getSimpleName(), name, type.direction().get());
            return;
        }
        try {
            handle(type, bytes, new NetworkEvent.Context(direction, sender));
        } catch (RuntimeException e) {
            LOGGER.error("Error handling message {} on channel {}", type.type().getSimpleName(), name, e);
        }
    }

    private static <M> void handle(MessageType<M> type, FriendlyByteBuf bytes, NetworkEvent.Context context) {
        M decoded = type.decoder().apply(bytes);
        type.handler().accept(decoded, () -> context);
    }
}
