// Stand-in for Forge 47's RenderNameTagEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.client.event;

public class RenderNameTagEvent extends net.minecraftforge.eventbus.api.Event {
}
