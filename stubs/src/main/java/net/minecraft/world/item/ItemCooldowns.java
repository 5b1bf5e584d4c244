// Stand-in for Minecraft 1.20.1's ItemCooldowns (the game can't be had here): only what the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** A player's item cooldowns: ticks left per item, counted down each player tick. */
public class ItemCooldowns {
    private final Map<Item, Integer> remaining = new HashMap<>();

    /** isOnCooldown */
    public boolean m_41519_(Item item) {
        return remaining.containsKey(item);
    }

    /** addCooldown */
    public void m_41524_(Item item, int ticks) {
        remaining.put(item, ticks);
    }

    public void tick() {
        remaining.replaceAll((item, ticks) -> ticks - 1);
        remaining.values().removeIf(ticks -> ticks <= 0);
    }
}
