// Stand-in for Minecraft 1.20.1's MobEffectInstance (the game can't be had here): only what the mod calls.
package net.minecraft.world.effect;

/** An effect on an entity: ticks left and amplifier (level - 1). */
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    /** A copy of another instance. */
    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public MobEffect m_19544_() {
        return effect;
    }

    public int m_19557_() {
        return duration;
    }

    public int m_19564_() {
        return amplifier;
    }

    /** Merges a new instance of the same effect in: a higher amplifier wins, else the longer duration. */
    public void update(MobEffectInstance other) {
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
        } else if (other.amplifier == amplifier && other.duration > duration) {
            duration = other.duration;
        }
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() {
        // Here -1 counts as run out; in the game it marks an infinite effect that never ends.
        if (duration > 0) {
            duration--;
        }
        return duration > 0;
    }
}
