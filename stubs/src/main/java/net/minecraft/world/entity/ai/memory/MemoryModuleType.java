// Stand-in for Minecraft 1.20.1's MemoryModuleType (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Unit;

/** A kind of memory a brain holds; the mod names the warden's. */
public class MemoryModuleType<U> {
    /** DIG_COOLDOWN */
    public static final MemoryModuleType<Unit> f_217770_ = register("dig_cooldown");
    /** SONIC_BOOM_COOLDOWN */
    public static final MemoryModuleType<Unit> f_217775_ = register("sonic_boom_cooldown");
    /** SONIC_BOOM_SOUND_DELAY: the sonic boom is charging. */
    public static final MemoryModuleType<Unit> f_217777_ = register("sonic_boom_sound_delay");
    /** IS_EMERGING */
    public static final MemoryModuleType<Unit> f_217786_ = register("is_emerging");

    private static <U> MemoryModuleType<U> register(String id) {
        MemoryModuleType<U> type = new MemoryModuleType<>();
        MappedRegistry.<MemoryModuleType<?>>forKey(ResourceKey.createRegistryKey(new ResourceLocation("memory_module_type")))
                .register(new ResourceLocation(id), type);
        return type;
    }
}
