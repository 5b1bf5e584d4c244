// Stand-in for Forge 47's RegisterKeyMappingsEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.client.event;

public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event {
}
