// Stand-in for Minecraft 1.20.1's Abilities (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.player;

/** What a player may do; creative mode turns on invulnerable, mayfly and instabuild. */
public class Abilities {
    public boolean invulnerable;
    /** flying */
    public boolean f_35935_;
    public boolean mayfly;
    public boolean instabuild;
}
