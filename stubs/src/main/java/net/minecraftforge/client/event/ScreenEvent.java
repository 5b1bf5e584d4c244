// Stand-in for Forge 47's ScreenEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.client.event;

public class ScreenEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Init extends ScreenEvent {
        public static class Post extends Init {
        }
    }
}
