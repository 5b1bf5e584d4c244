// Stand-in for Forge 47's LevelEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.event.level;

public class LevelEvent extends net.minecraftforge.eventbus.api.Event {
}
