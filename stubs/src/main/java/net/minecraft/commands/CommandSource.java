// Stand-in for Minecraft 1.20.1's CommandSource (the game can't be had here): only what the mod calls.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Whoever a command's feedback goes to: a player or the server console. */
public interface CommandSource {
    void m_213846_(Component message);
}
