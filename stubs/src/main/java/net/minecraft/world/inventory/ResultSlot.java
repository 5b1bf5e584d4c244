// Stand-in for Minecraft 1.20.1's ResultSlot (the game can't be had here): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * A crafting table's result slot: nothing may be put in; taking the result posts Forge's
 * ItemCraftedEvent with the taken stack and uses up one item of every grid slot.
 */
public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private final Player player;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return false;
    }

    @Override
    protected void m_5845_(ItemStack stack) {
        ForgeEventFactory.firePlayerCraftingEvent(player, stack, craftSlots);
    }

    @Override
    public void m_142406_(Player player, ItemStack stack) {
        m_5845_(stack);
        // Leaves no recipe remainders (empty buckets), unlike the game.
        for (int i = 0; i < craftSlots.m_6643_(); i++) {
            craftSlots.m_7407_(i, 1);
        }
        super.m_142406_(player, stack);
    }
}
