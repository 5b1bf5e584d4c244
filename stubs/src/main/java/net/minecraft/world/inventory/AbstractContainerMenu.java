// Stand-in for Minecraft 1.20.1's AbstractContainerMenu (the game can't be had here): only what the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A screen's server-side half: its slots and the int values it shows. */
public abstract class AbstractContainerMenu {
    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    public final List<ContainerData> dataSlots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** addDataSlots */
    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    /** quickMoveStack: shift-click on slot {@code index}; returns what moved, empty when nothing did. */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** removed: the player closed the menu. */
    public void m_6877_(Player player) {
    }

    /** clearContainer: hands the container's stacks back to the player. */
    protected void m_150411_(Player player, Container container) {
        // Always hands back; the game drops the stacks when the player is dead or gone.
        for (int i = 0; i < container.m_6643_(); i++) {
            player.m_150109_().placeItemBackInInventory(container.m_8016_(i));
        }
    }

    /**
     * moveItemStackTo: moves {@code stack} into slots start..end-1 (backwards when {@code reverse}),
     * first onto matching stacks, then into one empty slot that accepts it. True when any moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = stack.m_41741_() > 1 ? 0 : 1; pass < 2 && !stack.m_41619_(); pass++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack held = slot.m_7993_();
                if (pass == 0 && !held.m_41619_() && ItemStack.m_150942_(stack, held)) {
                    int count = Math.min(stack.m_41613_(), slot.getMaxStackSize(held) - held.m_41613_());
                    if (count > 0) {
                        held.m_41769_(count);
                        stack.m_41774_(count);
                        slot.m_6654_();
                        moved = true;
                    }
                } else if (pass == 1 && held.m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.split(Math.min(stack.m_41613_(), slot.getMaxStackSize(stack))));
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
