// Stand-in for Minecraft 1.20.1's EntityArgument (the game can't be had here): only what the mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * A target selector over the server's players: {@code @a} (all), {@code @s} (the source's player),
 * {@code @p} (nearest; here the source's player, else the first player) or a player name.
 * The word is checked when parsed and resolved against the source when read.
 */
public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    public static EntityArgument m_91449_() {
        return new EntityArgument();
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        if (word.startsWith("@")) {
            if (word.equals("@a") || word.equals("@s") || word.equals("@p")) {
                return word;
            }
            throw new CommandSyntaxException("Unknown selector type '" + word + "'");
        }
        if (!word.matches("[A-Za-z0-9_]{1,16}")) {
            throw new CommandSyntaxException("Invalid name or UUID");
        }
        return word;
    }

    /** getEntities: the players the selector stands for; none found is an error. */
    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        MinecraftServer server = source.getServer();
        List<ServerPlayer> players = server == null ? List.of() : server.m_6846_().m_11314_();
        ServerPlayer self = source.m_230896_();
        List<ServerPlayer> found = new ArrayList<>();
        switch (selector) {
            case "@a" -> found.addAll(players);
            case "@s" -> {
                if (self != null) {
                    found.add(self);
                }
            }
            case "@p" -> {
                if (self != null) {
                    found.add(self);
                } else if (!players.isEmpty()) {
                    found.add(players.get(0));
                }
            }
            default -> {
                for (ServerPlayer player : players) {
                    if (player.m_36316_().getName().equalsIgnoreCase(selector)) {
                        found.add(player);
                    }
                }
            }
        }
        if (found.isEmpty()) {
            throw new CommandSyntaxException("No entity was found");
        }
        return found;
    }
}
