// Stand-in for Forge 47's NetworkEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {
    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkEvent.class);

    /** What a message handler learns about the message it got. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        /** sender: the player who sent a PLAY_TO_SERVER message; null for a message to a client. */
        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The sending player, or null when the message went to a client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * Runs the work at once (the loop-back delivers on the game thread). A failure is logged
         * and ends the future exceptionally, as the game's task queue does.
         */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            // Forge hands the work to the game thread's queue to run later instead of running it
            // here.
            try {
                work.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                LOGGER.error("Error executing task", e);
                return CompletableFuture.failedFuture(e);
            }
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
