/*
 * Builds the container menu for the blacksmith furnace. When a block entity is supplied, it first
 * lays out a 5x6 input grid, a row of six fuel slots and a 6x6 output grid. In every case it then
 * adds 27 player inventory slots and a 9-slot hotbar. Progress values come from a four-value
 * ContainerData, which is either the furnace's own data access or a zeroed placeholder, and the
 * getters scale them to pixel sizes. Shift-click sends furnace items to the player and routes
 * player items to fuel first, then to input, using the same checks the custom slot classes apply.
 * Items taken from the output award XP through CraftingXpHandler.
 */
package com.example.examplemod.menu;

import com.example.examplemod.block.BlacksmithFurnaceBlockEntity;
import com.example.examplemod.progression.CraftingXpHandler;
import com.example.examplemod.registry.ModMenuTypes;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.jetbrains.annotations.Nullable;

public class BlacksmithFurnaceMenu extends AbstractContainerMenu {
    /**
     * These are pixel origins for each slot group, and every grid steps by SLOT_SPACING, so the
     * output grid spans x 184 to 274 and y 18 to 108.
     */
    private static final int INPUT_X = 16;
    private static final int INPUT_Y = 18;
    private static final int FUEL_X = 16;
    private static final int FUEL_Y = 116;
    private static final int OUTPUT_X = 184;
    private static final int OUTPUT_Y = 18;
    private static final int PLAYER_INVENTORY_X = 76;
    private static final int PLAYER_INVENTORY_Y = 154;
    private static final int SLOT_SPACING = 18;
    private static final int FURNACE_SLOT_COUNT = BlacksmithFurnaceBlockEntity.TOTAL_SLOTS;
    private static final int PLAYER_INVENTORY_START = FURNACE_SLOT_COUNT;
    private static final int PLAYER_HOTBAR_START = PLAYER_INVENTORY_START + 27;

    @Nullable
    private final BlacksmithFurnaceBlockEntity furnace;
    /**
     * Holds four values read by index: 0 and 1 feed getBurnProgress and isBurning, and 2 and 3
     * feed getCookProgress.
     */
    private final ContainerData data;

    public BlacksmithFurnaceMenu(int containerId, Inventory playerInventory,
                           @Nullable BlacksmithFurnaceBlockEntity furnace) {
        super(ModMenuTypes.BLACKSMITH_FURNACE_MENU.get(), containerId);
        this.furnace = furnace;

        // Furnace slots are added only when a block entity is present. Without one the menu holds
        // just the 36 player slots and a placeholder of four zeros, so every progress getter
        // returns 0 and isBurning is false.
        if (furnace != null) {
            this.data = furnace.getDataAccess();
            addFurnaceSlots(playerInventory.f_35978_, furnace);
        } else {
            this.data = new SimpleContainerData(4);
        }

        m_38884_(this.data);
        addPlayerInventory(playerInventory);
        addPlayerHotbar(playerInventory);
    }

    /**
     * Container indices are offsets from the block entity's INPUT_START, FUEL_START and
     * OUTPUT_START constants, while screen positions come from row and column. For example, input
     * row 2, column 3 maps to INPUT_START + 15 at x 70, y 54.
     */
    private void addFurnaceSlots(Player player, Container container) {
        for (int row = 0; row < 5; row++) {
            for (int column = 0; column < 6; column++) {
                int containerSlot = BlacksmithFurnaceBlockEntity.INPUT_START + row * 6 + column;
                m_38897_(new InputSlot(container, furnace, containerSlot,
                        INPUT_X + column * SLOT_SPACING, INPUT_Y + row * SLOT_SPACING));
            }
        }

        for (int column = 0; column < 6; column++) {
            int containerSlot = BlacksmithFurnaceBlockEntity.FUEL_START + column;
            m_38897_(new FuelSlot(container, containerSlot, FUEL_X + column * SLOT_SPACING, FUEL_Y));
        }

        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 6; column++) {
                int containerSlot = BlacksmithFurnaceBlockEntity.OUTPUT_START + row * 6 + column;
                // Each output slot keeps the player so that XP for items leaving it goes to that
                // player.
                m_38897_(new OutputSlot(player, container, containerSlot,
                        OUTPUT_X + column * SLOT_SPACING, OUTPUT_Y + row * SLOT_SPACING));
            }
        }
    }

    /**
     * Inventory indices start at 9 because 0 to 8 are the hotbar; for example, row 1, column 0 is
     * index 18 at x 76, y 172.
     */
    private void addPlayerInventory(Inventory playerInventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(playerInventory, column + row * 9 + 9,
                        PLAYER_INVENTORY_X + column * SLOT_SPACING,
                        PLAYER_INVENTORY_Y + row * SLOT_SPACING));
            }
        }
    }

    private void addPlayerHotbar(Inventory playerInventory) {
        // Hotbar sits 4 pixels below the three inventory rows
        int hotbarY = PLAYER_INVENTORY_Y + 3 * SLOT_SPACING + 4;

        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(playerInventory, column, PLAYER_INVENTORY_X + column * SLOT_SPACING, hotbarY));
        }
    }

    @Nullable
    public BlacksmithFurnaceBlockEntity getFurnace() {
        return furnace;
    }

    /**
     * Scales data value 2 against value 3 to a width: 100 of 200 over 24 pixels gives 12. A zero
     * total or zero progress yields 0, and the min caps any overshoot at the full width.
     */
    public int getCookProgress(int pixelWidth) {
        int cookTime = data.m_6413_(2);
        int cookTimeTotal = data.m_6413_(3);

        if (cookTimeTotal > 0 && cookTime > 0) {
            return Math.min(pixelWidth, cookTime * pixelWidth / cookTimeTotal);
        }

        return 0;
    }

    /**
     * Scales remaining burn time against its duration, using 200 when the duration is zero or
     * negative. For example, 150 remaining with that fallback over 14 pixels gives 2100 / 200 = 10
     * after integer division.
     */
    public int getBurnProgress(int pixelHeight) {
        int burnTime = data.m_6413_(0);
        int burnDuration = data.m_6413_(1);

        if (burnTime <= 0) {
            return 0;
        }

        if (burnDuration <= 0) {
            burnDuration = 200;
        }

        return Math.min(pixelHeight, burnTime * pixelHeight / burnDuration);
    }

    public boolean isBurning() {
        return data.m_6413_(0) > 0;
    }

    /**
     * Always false without a block entity; otherwise defers to the furnace's m_6542_ check.
     */
    @Override
    public boolean m_6875_(Player player) {
        return furnace != null && furnace.m_6542_(player);
    }

    /**
     * Returns an empty stack whenever nothing moved, including a null furnace or an out-of-range
     * index, and otherwise returns the copy taken before the move.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (furnace == null || index < 0 || index >= f_38839_.size()) {
            return ItemStack.f_41583_;
        }

        Slot slot = f_38839_.get(index);

        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();

        // Slot layout: 30 input, 6 fuel, 36 output, then the player inventory
        int inputStart = BlacksmithFurnaceBlockEntity.INPUT_START;
        int inputEnd = inputStart + BlacksmithFurnaceBlockEntity.INPUT_COUNT;
        int fuelStart = inputEnd;
        int fuelEnd = fuelStart + BlacksmithFurnaceBlockEntity.FUEL_COUNT;
        int outputStart = fuelEnd;
        int outputEnd = outputStart + BlacksmithFurnaceBlockEntity.OUTPUT_COUNT;
        int playerStart = outputEnd;
        int playerEnd = f_38839_.size();

        // Anything in a furnace slot goes to the player range, and a failed move aborts with an
        // empty stack.
        if (index < playerStart) {
            if (!m_38903_(stack, playerStart, playerEnd, true)) {
                return ItemStack.f_41583_;
            }

            // A quick move changes the stack directly, so the moved count is computed as before
            // minus after and awarded through onOutputQuickCraft; for example, 16 before and 4
            // left awards 12.
            if (index >= outputStart && index < outputEnd
                    && slot instanceof OutputSlot outputSlot) {
                int moved = original.m_41613_() - stack.m_41613_();
                outputSlot.onOutputQuickCraft(moved);
            }
        } else if (AbstractFurnaceBlockEntity.m_58399_(stack)) {
            if (!m_38903_(stack, fuelStart, fuelEnd, false)) {
                return ItemStack.f_41583_;
            }
        } else if (furnace.canSmelt(stack)) {
            if (!m_38903_(stack, inputStart, inputEnd, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            return ItemStack.f_41583_;
        }

        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        // An unchanged count means nothing moved, so an empty stack is returned even though the
        // slot was updated above.
        if (stack.m_41613_() == original.m_41613_()) {
            return ItemStack.f_41583_;
        }

        // For an OutputSlot this runs m_5845_, which awards whatever removeCount has gathered and
        // then resets it.
        slot.m_142406_(player, stack);
        return original;
    }

    /**
     * Its stack check uses furnace.canSmelt, the same test the quick move uses to send player
     * items to the input range.
     */
    private static class InputSlot extends Slot {
        private final BlacksmithFurnaceBlockEntity furnace;

        public InputSlot(Container container, BlacksmithFurnaceBlockEntity furnace, int slot, int x, int y) {
            super(container, slot, x, y);
            this.furnace = furnace;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return furnace.canSmelt(stack);
        }
    }

    /**
     * Its stack check is the same AbstractFurnaceBlockEntity test that routes quick-moved player
     * items to the fuel row.
     */
    private static class FuelSlot extends Slot {
        public FuelSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return AbstractFurnaceBlockEntity.m_58399_(stack);
        }
    }

    /**
     * Rejects every stack in its check and awards furnace XP for items leaving it, counting
     * removals in removeCount until m_5845_ pays them out.
     */
    private static class OutputSlot extends Slot {
        private final Player player;
        /**
         * Running total of items removed through m_6201_ since the last award.
         */
        private int removeCount;

        public OutputSlot(Player player, Container container, int slot, int x, int y) {
            super(container, slot, x, y);
            this.player = player;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return false;
        }

        @Override
        public ItemStack m_6201_(int amount) {
            if (m_6657_()) {
                // Adds the smaller of the requested amount and the current count; a request of 64
                // from a stack of 10 adds 10.
                this.removeCount += Math.min(amount, m_7993_().m_41613_());
            }
            return super.m_6201_(amount);
        }

        @Override
        public void m_142406_(Player player, ItemStack stack) {
            // The award runs before the superclass handler.
            m_5845_(stack);
            super.m_142406_(player, stack);
        }

        @Override
        protected void m_5845_(ItemStack stack) {
            if (this.removeCount > 0) {
                CraftingXpHandler.awardFurnaceXp(this.player, this.removeCount);
            }

            // Reset even when nothing was awarded, so a count never carries into a later take.
            this.removeCount = 0;
        }

        /**
         * Used by the quick move: it awards the given count directly without touching removeCount,
         * and a zero or negative count awards nothing.
         */
        public void onOutputQuickCraft(int amount) {
            if (amount > 0) {
                CraftingXpHandler.awardFurnaceXp(this.player, amount);
            }
        }
    }
}
