// Stand-in for Forge 47's MinecraftForge (Forge can't be had here): only what the mod calls.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game bus: world, entity, player, server and tick events. */
    public static final IEventBus EVENT_BUS = new EventBus();
}
