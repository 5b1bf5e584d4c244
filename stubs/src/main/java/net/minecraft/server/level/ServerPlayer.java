// Stand-in for Minecraft 1.20.1's ServerPlayer (the game can't be had here): only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkHooks;

public class ServerPlayer extends Player implements CommandSource {
    private final MinecraftServer server;
    /** Every chat line the player was sent, oldest first. */
    public final List<Component> messages = new ArrayList<>();
    /** The last action-bar line the player was shown. */
    public Component actionBar;
    /** connection: the packets sent to this player's client. */
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    /** The last screen the client was told to open (NetworkHooks.openScreen). */
    public NetworkHooks.OpenScreen openScreen;
    /** The recipes unlocked in the player's recipe book. */
    public final Set<ResourceLocation> knownRecipes = new LinkedHashSet<>();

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

    /** awardRecipes: unlocks them; returns how many were new. */
    public int m_7281_(Collection<Recipe<?>> recipes) {
        int added = 0;
        for (Recipe<?> recipe : recipes) {
            // Unlike the game, special recipes are counted too and no recipe-book packet is sent.
            if (knownRecipes.add(recipe.m_6423_())) {
                added++;
            }
        }
        return added;
    }

    /** teleportTo another (or the same) level; changing dimension posts PlayerChangedDimensionEvent. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        Level from = m_9236_();
        m_7678_(x, y, z, yRot, xRot);
        if (from != level) {
            from.removeEntity(this);
            level.addEntity(this, false);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
        }
    }

    @Override
    public void m_213846_(Component message) {
        messages.add(message);
        server.print("[" + m_36316_().getName() + "] " + message.getString());
    }

    /** Shows the message in chat, or above the hotbar when actionBar is true. */
    @Override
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

    /** hasPermissions: the player's operator level reaches the given one. */
    public boolean m_20310_(int level) {
        return server.getPermissionLevel(this) >= level;
    }

    /** Forge posts PlayerEvent.Clone when the new player takes over the old one's data. */
    public void restoreFrom(ServerPlayer old, boolean wasDeath) {
        // Only the event is posted here; the game's restoreFrom also copies the old player's data,
        // and its flag is keepEverything, the negation of this one.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, old, wasDeath));
    }
}
