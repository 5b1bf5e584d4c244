// Stand-in for Minecraft 1.20.1's Inventory (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;

/**
 * A player's items: slots 0-35 (0-8 the hotbar), then the armour 36-39 (feet, legs, chest, head)
 * and the offhand 40, as the game numbers them.
 */
public class Inventory implements Container {
    /** player */
    public final Player f_35978_;
    public final NonNullList<ItemStack> items = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    /** The hotbar slot in the main hand (0-8). */
    public int selected;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** The stack in the main hand. */
    public ItemStack getSelected() {
        return items.get(selected);
    }

    /** add: merges into matching stacks, then empty slots; true when any of it went in (the rest stays in the stack). */
    public boolean m_36054_(ItemStack stack) {
        // Merges only into slots 0-35 in order, unlike the game, which tries the selected slot and
        // the offhand first.
        int before = stack.m_41613_();
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
                ItemStack held = items.get(i);
                if (pass == 0 && !held.m_41619_() && ItemStack.m_150942_(held, stack)) {
                    int moved = Math.min(stack.m_41613_(), Math.min(held.m_41741_(), m_6893_()) - held.m_41613_());
                    if (moved > 0) {
                        held.m_41769_(moved);
                        stack.m_41774_(moved);
                    }
                } else if (pass == 1 && held.m_41619_()) {
                    items.set(i, stack.split(Math.min(stack.m_41613_(), stack.m_41741_())));
                }
            }
        }
        return stack.m_41613_() < before;
    }

    /** What the game does with items handed back to a player: into the inventory, the rest dropped at their feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        m_36054_(stack);
        Containers.m_18992_(f_35978_.m_9236_(), f_35978_.m_20185_(), f_35978_.m_20186_(), f_35978_.m_20189_(), stack);
    }

    @Override
    public int m_6643_() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean m_7983_() {
        return compartments.stream().allMatch(list -> list.stream().allMatch(ItemStack::m_41619_));
    }

    @Override
    public ItemStack m_8020_(int slot) {
        NonNullList<ItemStack> list = compartment(slot);
        return list == null ? ItemStack.f_41583_ : list.get(slot - offset(list));
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        NonNullList<ItemStack> list = compartment(slot);
        return list == null ? ItemStack.f_41583_ : ContainerHelper.m_18969_(list, slot - offset(list), amount);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        NonNullList<ItemStack> list = compartment(slot);
        return list == null ? ItemStack.f_41583_ : ContainerHelper.m_18966_(list, slot - offset(list));
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        NonNullList<ItemStack> list = compartment(slot);
        if (list != null) {
            list.set(slot - offset(list), stack);
        }
    }

    private NonNullList<ItemStack> compartment(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot >= offset(list) && slot < offset(list) + list.size()) {
                return list;
            }
        }
        return null;
    }

    private int offset(NonNullList<ItemStack> list) {
        return list == items ? 0 : list == armor ? items.size() : items.size() + armor.size();
    }

    /**
     * Empty here; the game counts each change.
     */
    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        // Ignores the argument; the game also refuses a player more than 8 blocks away.
        return f_35978_.m_6084_();
    }

    @Override
    public void m_6211_() {
        compartments.forEach(NonNullList::clear);
    }
}
