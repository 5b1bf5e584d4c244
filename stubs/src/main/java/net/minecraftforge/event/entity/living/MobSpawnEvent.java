// Stand-in for Forge 47's MobSpawnEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;

/** Posted while the game spawns a mob (ForgeEventFactory). */
public class MobSpawnEvent extends LivingEvent {
    private final Mob mob;

    public MobSpawnEvent(Mob mob) {
        super(mob);
        this.mob = mob;
    }

    @Override
    public Mob getEntity() {
        return mob;
    }

    /** Whether the mob may spawn where it stands; the result DENY refuses it. */
    public static class PositionCheck extends MobSpawnEvent {
        public PositionCheck(Mob mob) {
            super(mob);
        }
    }

    /**
     * Before the mob's spawn setup (finalizeSpawn). Cancelling it skips only that setup; the
     * spawn-cancel stops the mob from spawning at all.
     */
    public static class FinalizeSpawn extends MobSpawnEvent {
        private boolean spawnCancelled;

        public FinalizeSpawn(Mob mob) {
            super(mob);
        }

        public void setSpawnCancelled(boolean cancel) {
            spawnCancelled = cancel;
        }

        public boolean isSpawnCancelled() {
            return spawnCancelled;
        }
    }
}
