// A small working replacement of Brigadier's ArgumentType (Brigadier can't be had here): only what the mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Turns one word of the input into a value, or refuses it with a syntax error. */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
