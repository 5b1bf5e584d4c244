// Stand-in for Minecraft 1.20.1's EntityArgument (the game can't be had here): only what the mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * A target selector: {@code @e} (every living entity in every level), {@code @a} (all players),
 * {@code @s} (the source's entity), {@code @p} (nearest player; here the source's player, else the
 * first player) or a player name. A selector may carry {@code [type=namespace:id]}.
 * The word is checked when parsed and resolved against the source when read.
 */
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final MappedRegistry<EntityType<?>> TYPES =
            MappedRegistry.forKey(ResourceKey.createRegistryKey(new ResourceLocation("entity_type")));

    /** A parsed selector: its kind ("@e", "@a", "@s", "@p" or a player name) and the type it asks for, if any. */
    public record Selector(String kind, @Nullable EntityType<?> type) {
    }

    private EntityArgument() {
    }

    /** entities */
    public static EntityArgument m_91449_() {
        return new EntityArgument();
    }

    @Override
    public Selector parse(String word) throws CommandSyntaxException {
        if (!word.startsWith("@")) {
            // Only player names are taken here; the game also accepts a UUID.
            if (!word.matches("[A-Za-z0-9_]{1,16}")) {
                throw new CommandSyntaxException("Invalid name or UUID");
            }
            return new Selector(word, null);
        }
        String kind = word.length() < 2 ? word : word.substring(0, 2);
        // @r is refused here, though the game knows it.
        if (!List.of("@e", "@a", "@s", "@p").contains(kind)) {
            throw new CommandSyntaxException("Unknown selector type '" + word + "'");
        }
        String options = word.substring(kind.length());
        if (options.isEmpty()) {
            return new Selector(kind, null);
        }
        if (!options.startsWith("[") || !options.endsWith("]")) {
            throw new CommandSyntaxException("Expected end of options");
        }
        EntityType<?> type = null;
        for (String option : options.substring(1, options.length() - 1).split(",")) {
            String[] pair = option.split("=", 2);
            // Only type is known; the game's other options, such as limit or distance, are
            // rejected here.
            if (!pair[0].trim().equals("type")) {
                throw new CommandSyntaxException("Unknown option '" + pair[0].trim() + "'");
            }
            // A negated type (!id) or a tag (#id) ends as an unknown type here; the game accepts
            // both.
            ResourceLocation id = pair.length < 2 ? null : ResourceLocation.m_135820_(pair[1].trim());
            type = id == null ? null : TYPES.m_7745_(id);
            if (type == null) {
                throw new CommandSyntaxException("Unknown entity type '" + (pair.length < 2 ? "" : pair[1].trim()) + "'");
            }
        }
        return new Selector(kind, type);
    }

    /** getEntities: the entities the selector stands for; none found is an error. */
    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        Selector selector = context.getArgument(name, Selector.class);
        CommandSourceStack source = context.getSource();
        MinecraftServer server = source.getServer();
        List<ServerPlayer> players = server == null ? List.of() : server.m_6846_().m_11314_();
        ServerPlayer self = source.m_230896_();
        List<Entity> found = new ArrayList<>();
        switch (selector.kind()) {
            case "@e" -> {
                for (ServerLevel level : server == null ? List.<ServerLevel>of() : server.m_129785_()) {
                    for (Entity entity : level.getEntities()) {
                        if (!entity.isRemoved() && entity.m_6084_()) {
                            found.add(entity);
                        }
                    }
                }
            }
            case "@a" -> found.addAll(players);
            case "@s" -> {
                if (source.getEntity() != null) {
                    found.add(source.getEntity());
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
                    if (player.m_36316_().getName().equalsIgnoreCase(selector.kind())) {
                        found.add(player);
                    }
                }
            }
        }
        found.removeIf(entity -> selector.type() != null && entity.m_6095_() != selector.type());
        if (found.isEmpty()) {
            throw new CommandSyntaxException("No entity was found");
        }
        return found;
    }
}
