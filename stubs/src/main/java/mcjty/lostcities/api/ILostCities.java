// Stand-in for the Lost Cities mod's ILostCities (the Lost Cities mod can't be had here): only what the mod calls.
package mcjty.lostcities.api;

import net.minecraft.world.level.Level;

public interface ILostCities {
    /** What Lost Cities knows of a level, or null when it generates nothing there. */
    ILostCityInformation getLostInfo(Level level);
}
