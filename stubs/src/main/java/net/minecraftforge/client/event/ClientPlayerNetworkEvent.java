// Stand-in for Forge 47's ClientPlayerNetworkEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent extends net.minecraftforge.eventbus.api.Event {
    /** The local client leaves its world; posted while its player still exists. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
