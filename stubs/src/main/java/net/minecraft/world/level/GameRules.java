// Stand-in for Minecraft 1.20.1's GameRules (the game can't be had here): only what the mod calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    /** RULE_RANDOMTICKING: random ticks per chunk section per tick. */
    public static final Key<IntegerValue> f_46143_ = new Key<>("randomTickSpeed", 3);

    private final Map<Key<IntegerValue>, Integer> ints = new HashMap<>();

    /** getInt */
    public int m_46215_(Key<IntegerValue> key) {
        return ints.getOrDefault(key, key.defaultValue);
    }

    public void setInt(Key<IntegerValue> key, int value) {
        ints.put(key, value);
    }

    public static final class Key<T> {
        private final String name;
        private final int defaultValue;

        private Key(String name, int defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** The kind of an integer rule. */
    public static final class IntegerValue {
    }
}
