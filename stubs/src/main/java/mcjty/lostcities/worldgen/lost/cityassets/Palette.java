// Stand-in for the Lost Cities mod's Palette (the Lost Cities mod can't be had here): only what the mod calls.
package mcjty.lostcities.worldgen.lost.cityassets;

public class Palette {
    public static class Info {
    }
}
