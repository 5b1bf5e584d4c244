// Stand-in for Minecraft 1.20.1's RandomSource (the game can't be had here): only what the mod calls.
package net.minecraft.util;

import java.util.Random;

/** Over java.util.Random, seedable so a test can fix its rolls. */
public interface RandomSource {
    Random random();

    static RandomSource m_216327_() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return () -> random;
    }

    default void setSeed(long seed) {
        random().setSeed(seed);
    }

    default int m_188503_(int bound) {
        return random().nextInt(bound);
    }

    /** Between min and max, both included. */
    default int m_216339_(int min, int max) {
        return min + random().nextInt(max - min + 1);
    }

    default float m_188501_() {
        return random().nextFloat();
    }

    default double m_188500_() {
        return random().nextDouble();
    }

    default boolean m_188499_() {
        return random().nextBoolean();
    }

    default long m_188505_() {
        return random().nextLong();
    }
}
