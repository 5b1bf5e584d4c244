// Stand-in for Minecraft 1.20.1's ServerPlayer (the game can't be had here): only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
    private final MinecraftServer server;
    /** Every chat line the player was sent, oldest first. */
    public final List<Component> messages = new ArrayList<>();
    /** The last action-bar line the player was shown. */
    public Component actionBar;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override
    public MinecraftServer m_20194_() {
        return server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public void m_213846_(Component message) {
        messages.add(message);
        server.print("[" + m_36316_().getName() + "] " + message.getString());
    }

    /** Shows the message in chat, or above the hotbar when actionBar is true. */
    public void m_5661_(Component message, boolean onActionBar) {
        if (onActionBar) {
            actionBar = message;
            server.print("[" + m_36316_().getName() + " action bar] " + message.getString());
        } else {
            m_213846_(message);
        }
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server, this, server.getPermissionLevel(this));
    }

    /** Forge posts PlayerEvent.Clone when the new player takes over the old one's data. */
    public void restoreFrom(ServerPlayer old, boolean wasDeath) {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.entity.player.PlayerEvent.Clone(this, old, wasDeath));
    }
}
