// Stand-in for Forge 47's EntityRenderersEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.client.event;

public class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
    }
}
