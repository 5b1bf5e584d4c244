// Stand-in for Minecraft 1.20.1's MapColor (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.material;

/** The colour a block shows on maps. */
public class MapColor {
    /** NONE */
    public static final MapColor f_283808_ = new MapColor(0, 0);
    /** STONE */
    public static final MapColor f_283947_ = new MapColor(11, 0x707070);

    public final int id;
    public final int color;

    private MapColor(int id, int color) {
        this.id = id;
        this.color = color;
    }
}
