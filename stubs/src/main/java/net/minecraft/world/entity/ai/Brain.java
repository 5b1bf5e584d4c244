// Stand-in for Minecraft 1.20.1's Brain (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/** A mob's memories: values by memory type, each with the ticks it has left (the brain forgets it then). */
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();
    private final Map<MemoryModuleType<?>, Long> timeToLive = new HashMap<>();

    /** hasMemoryValue */
    public boolean m_21874_(MemoryModuleType<?> type) {
        return memories.containsKey(type);
    }

    /** setMemoryWithExpiry */
    public <U> void m_21882_(MemoryModuleType<U> type, U value, long ticks) {
        // Keeps any type; the game's Brain ignores memories not registered for it.
        memories.put(type, value);
        timeToLive.put(type, ticks);
    }

    /** Memories count down and are forgotten when their time is up. */
    public void tick() {
        timeToLive.replaceAll((type, ticks) -> ticks - 1);
        timeToLive.entrySet().removeIf(e -> {
            if (e.getValue() <= 0) {
                memories.remove(e.getKey());
                return true;
            }
            return false;
        });
    }
}
