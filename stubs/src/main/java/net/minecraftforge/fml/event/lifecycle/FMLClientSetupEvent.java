// Stand-in for Forge 47's FMLClientSetupEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

/** Posted on each mod bus after common setup when the dist is CLIENT. */
public class FMLClientSetupEvent extends net.minecraftforge.eventbus.api.Event {
    /** Setup runs on one thread here, so the work runs now. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        // Forge queues this for the main thread after the event; here it runs at once.
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
