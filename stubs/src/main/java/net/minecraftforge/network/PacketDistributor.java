// Stand-in for Forge 47's PacketDistributor (Forge can't be had here): only what the mod calls.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Picks the players (clients) a message to clients goes to. */
public class PacketDistributor<T> {
    /** The given player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    /** The players tracking the given entity: here, every other player in its level. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(PacketDistributor::trackingPlayers);

    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) {
        this.players = players;
    }

    /** The supplier is asked when the message is sent. */
    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> players.apply(input.get()));
    }

    private static List<ServerPlayer> trackingPlayers(Entity entity) {
        List<ServerPlayer> result = new ArrayList<>();
        if (entity.m_9236_() == null) return result;
        for (Player player : entity.m_9236_().m_6907_()) {
            if (player instanceof ServerPlayer sp && sp != entity) result.add(sp);
        }
        return result;
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        /** The players the message goes to, worked out now. */
        public List<ServerPlayer> getPlayers() {
            return players.get();
        }
    }
}
