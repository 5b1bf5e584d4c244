// Stand-in for Minecraft 1.20.1's Slot (the game can't be had here): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu: a view of slot {@code slot} of a container, drawn at (x, y). */
public class Slot {
    private final int slot;
    public final Container container;
    /** Its index in the menu's slot list. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** getItem */
    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    /** hasItem */
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** set */
    public void m_5852_(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    /** setChanged */
    public void m_6654_() {
        container.m_6596_();
    }

    /** remove: takes up to {@code amount} out of the slot. */
    public ItemStack m_6201_(int amount) {
        return container.m_7407_(slot, amount);
    }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** mayPickup */
    public boolean m_8010_(Player player) {
        return true;
    }

    /** onTake: after a player took {@code stack} out of the slot. */
    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    /** checkTakeAchievements */
    protected void m_5845_(ItemStack stack) {
    }

    /** How many of {@code stack} the slot holds at most. */
    public int getMaxStackSize(ItemStack stack) {
        return Math.min(container.m_6893_(), stack.m_41741_());
    }
}
