// Stand-in for Forge 47's ClientPlayerNetworkEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent extends net.minecraftforge.eventbus.api.Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
