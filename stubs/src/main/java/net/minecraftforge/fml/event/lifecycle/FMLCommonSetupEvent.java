// Stand-in for Forge 47's FMLCommonSetupEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.fml.event.lifecycle;

/** Posted on each mod bus once the registries are filled. */
public class FMLCommonSetupEvent extends net.minecraftforge.eventbus.api.Event {
}
