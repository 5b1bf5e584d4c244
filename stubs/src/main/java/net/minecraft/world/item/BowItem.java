// Stand-in for Minecraft 1.20.1's BowItem (the game can't be had here): only what the mod calls.
package net.minecraft.world.item;

/**
 * Shoots nothing here, unlike the game's bow.
 */
public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties);
    }
}
