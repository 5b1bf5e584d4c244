// Stand-in for Forge 47's RenderGuiOverlayEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.client.event;

public class RenderGuiOverlayEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Post extends RenderGuiOverlayEvent {
    }
}
