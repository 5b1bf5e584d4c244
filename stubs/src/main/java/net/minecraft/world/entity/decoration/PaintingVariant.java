// Stand-in for Minecraft 1.20.1's PaintingVariant (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

/** A painting's motive and size in pixels (16 per block). */
public class PaintingVariant {
    private final int width;
    private final int height;

    public PaintingVariant(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getWidth */
    public int m_218908_() {
        return width;
    }

    /** getHeight */
    public int m_218909_() {
        return height;
    }

    /** Registers game painting variants with their sizes: those the mod hangs, and kebab. */
    public static void bootstrap() {
        MappedRegistry<PaintingVariant> registry = MappedRegistry.forKey(Registries.f_256836_);
        Object[][] variants = {
                {"kebab", 16, 16}, {"pool", 32, 16}, {"courtyard", 32, 16}, {"sea", 32, 16}, {"sunset", 32, 16},
                {"creebet", 32, 16}, {"wanderer", 16, 32}, {"graham", 16, 32}, {"bust", 32, 32}, {"stage", 32, 32},
                {"skull_and_roses", 32, 32}, {"fighters", 64, 32}, {"pigscene", 64, 64}, {"burning_skull", 64, 64},
                {"skeleton", 64, 48}, {"donkey_kong", 64, 48}};
        for (Object[] v : variants) {
            registry.register(new ResourceLocation((String) v[0]), new PaintingVariant((int) v[1], (int) v[2]));
        }
    }
}
