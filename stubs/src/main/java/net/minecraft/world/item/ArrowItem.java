// Stand-in for Minecraft 1.20.1's ArrowItem (the game can't be had here): only what the mod calls.
package net.minecraft.world.item;

public class ArrowItem extends Item {
    public ArrowItem(Properties properties) {
        super(properties);
    }
}
