// A small working replacement of Brigadier's ArgumentCommandNode (Brigadier can't be had here): only what the mod calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

/** A word the command reads as a value of its argument type, stored under the node's name. */
public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Predicate<S> requirement, Command<S> command) {
        super(name, requirement, command);
        this.type = type;
    }

    /**
     * Brigadier's parses from a StringReader and returns nothing.
     */
    public T parse(String word) throws CommandSyntaxException {
        return type.parse(word);
    }
}
