// Stand-in for Forge 47's BabyEntitySpawnEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/** Posted when two parents breed, before the child is added; cancelling stops it. */
public class BabyEntitySpawnEvent extends Event {
    private final Mob parentA;
    private final Mob parentB;
    /**
     * Final here; Forge's setChild lets handlers swap the child.
     */
    private final AgeableMob child;

    public BabyEntitySpawnEvent(Mob parentA, Mob parentB, AgeableMob child) {
        this.parentA = parentA;
        this.parentB = parentB;
        this.child = child;
    }

    public Mob getParentA() {
        return parentA;
    }

    public Mob getParentB() {
        return parentB;
    }

    public AgeableMob getChild() {
        return child;
    }

    /** The player who fed parent A (else parent B), if any. */
    public Player getCausedByPlayer() {
        Player player = parentA instanceof Animal a ? a.getLoveCause() : null;
        if (player == null && parentB instanceof Animal b) {
            player = b.getLoveCause();
        }
        return player;
    }
}
