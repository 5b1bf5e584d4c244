// A small working replacement of Brigadier's CommandDispatcher (Brigadier can't be had here): only what the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    /** The nameless node above every registered command; it is never matched against a word. */
    private final CommandNode<S> root = new LiteralCommandNode<>("", source -> true, null);

    /** Builds the whole tree of the builder now (so children added after attaching count) and adds it to the root. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Splits the input on spaces and walks the tree word by word: a matching literal wins, else the
     * first argument whose type parses the word. Nodes the source may not use are invisible.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String trimmed = input.trim();
        if (trimmed.isEmpty()) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        // Splitting on spaces lets no argument span words, unlike Brigadier, whose quoted and
        // greedy string arguments can.
        for (String word : trimmed.split(" +")) {
            node = step(node, word, source, arguments);
        }
        Command<S> command = node.getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    private CommandNode<S> step(CommandNode<S> node, String word, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        CommandSyntaxException parseError = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode && child.getName().equals(word) && child.canUse(source)) {
                return child;
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) {
                continue;
            }
            try {
                arguments.put(child.getName(), argument.parse(word));
                return child;
            } catch (CommandSyntaxException e) {
                if (parseError == null) {
                    parseError = e;
                }
            }
        }
        // A word only an argument could take but did not parse reports the argument's own error.
        throw parseError != null ? parseError : new CommandSyntaxException("Unknown or incomplete command");
    }
}
