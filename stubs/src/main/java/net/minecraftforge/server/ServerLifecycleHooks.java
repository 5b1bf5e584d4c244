// Stand-in for Forge 47's ServerLifecycleHooks (Forge can't be had here): only what the mod calls.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    /** The running server, or null when none runs. */
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /**
     * Forge has no public setter for this; its own server hooks set it.
     */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
