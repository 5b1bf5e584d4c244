// Stand-in for Forge 47's FMLEnvironment (Forge can't be had here): only what the mod calls.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The running side. The launcher plays single-player, so CLIENT; a test may change it before loading. */
    public static Dist dist = Dist.CLIENT;
}
