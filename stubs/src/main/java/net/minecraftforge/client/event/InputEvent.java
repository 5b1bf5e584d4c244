// Stand-in for Forge 47's InputEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.client.event;

public class InputEvent extends net.minecraftforge.eventbus.api.Event {
    /** Posted by the keyboard handler for a key that went down, was held or came up. */
    public static class Key extends InputEvent {
    }
}
