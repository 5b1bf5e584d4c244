// Stand-in for Minecraft 1.20.1's CrossbowItem (the game can't be had here): only what the mod calls.
package net.minecraft.world.item;

/**
 * Shoots nothing here, unlike the game's crossbow.
 */
public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
