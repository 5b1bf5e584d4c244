// Stand-in for Forge 47's LivingChangeTargetEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

/** Posted when a mob picks a new target; cancelling keeps the old one. */
public class LivingChangeTargetEvent extends LivingEvent {
    /**
     * Final here; Forge lets handlers change it.
     */
    private final LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity newTarget) {
        super(entity);
        this.newTarget = newTarget;
    }

    public LivingEntity getNewTarget() {
        return newTarget;
    }
}
