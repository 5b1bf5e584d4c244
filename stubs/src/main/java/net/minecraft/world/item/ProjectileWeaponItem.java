// Stand-in for Minecraft 1.20.1's ProjectileWeaponItem (the game can't be had here): only what the mod calls.
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends Item {
    protected ProjectileWeaponItem(Properties properties) {
        super(properties);
    }
}
