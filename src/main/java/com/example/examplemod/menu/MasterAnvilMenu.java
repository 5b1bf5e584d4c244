/*
 * Builds a two-input anvil menu whose result is rebuilt from the inputs whenever the input
 * container reports a change. A result is produced only while the anvil exists and
 * hasActiveBlacksmithingStar(2) holds. When ItemStack.m_41656_ holds for the two inputs, they are
 * merged with a durability bonus; otherwise an accepted repair material restores a fixed share of
 * durability per unit. The builders set repairMaterialsUsed and combiningItems, which the result
 * slot reads when the output is taken to consume inputs, fire the anvil's repair hook and award
 * XP. Inputs live in a menu-owned container that is handed off on close, and access is limited to
 * the anvil's owner.
 */
package com.example.examplemod.menu;

import com.example.examplemod.block.MasterAnvilBlock;
import com.example.examplemod.block.MasterAnvilBlockEntity;
import com.example.examplemod.progression.CraftingXpHandler;
import com.example.examplemod.registry.ModMenuTypes;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class MasterAnvilMenu extends AbstractContainerMenu {
    private static final int INPUT_LEFT = 0;
    private static final int INPUT_RIGHT = 1;

    @Nullable
    private final MasterAnvilBlockEntity anvil;
    /**
     * Every change notification rebuilds the result, so the take handler's explicit notification
     * after partial consumption also refreshes the output.
     */
    private final SimpleContainer inputContainer = new SimpleContainer(2) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            createResult();
        }
    };
    private final SimpleContainer resultContainer = new SimpleContainer(1);
    /**
     * Set by the result builders and read when the output is taken, this is the number of
     * right-hand items to consume: 1 for a merge, and 0 means there is no valid result.
     */
    private int repairMaterialsUsed;
    /**
     * True when the current result came from merging two matching items, which limits consumption
     * to a single right-hand item.
     */
    private boolean combiningItems;

    public MasterAnvilMenu(int containerId, Inventory playerInventory,
                           @Nullable MasterAnvilBlockEntity anvil) {
        super(ModMenuTypes.MASTER_ANVIL_MENU.get(), containerId);
        this.anvil = anvil;

        // Slot order fixes the indices the quick move relies on: 0 and 1 are inputs, 2 is the
        // result, then 27 inventory and 9 hotbar slots follow.
        m_38897_(new Slot(inputContainer, INPUT_LEFT, 27, 35));
        m_38897_(new Slot(inputContainer, INPUT_RIGHT, 76, 35));
        m_38897_(new Slot(resultContainer, 0, 134, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public boolean m_8010_(Player player) {
                // Taking needs a computed result with a nonzero material count, an existing anvil
                // owned by this player, and the same star check that createResult uses.
                return repairMaterialsUsed > 0 && m_6657_()
                        && anvil != null
                        && anvil.isOwner(player.m_20148_())
                        && anvil.hasActiveBlacksmithingStar(2);
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                // Both fields are captured first because clearing inputs and the later
                // createResult reset them.
                int materialsToConsume = repairMaterialsUsed;
                boolean wasCombiningItems = combiningItems;
                // The left input is cleared whole, whatever its count.
                inputContainer.m_6836_(INPUT_LEFT, ItemStack.f_41583_);

                ItemStack secondInput = inputContainer.m_8020_(INPUT_RIGHT);
                int actualMaterialsUsed = 0;
                if (!secondInput.m_41619_() && materialsToConsume > 0) {
                    // Combining two items consumes only the single second item
                    if (wasCombiningItems) {
                        // A merge removes one item from the right stack, while a repair that used
                        // 3 of 5 materials leaves 2.
                        secondInput.m_41774_(1);
                        actualMaterialsUsed = 1;
                    } else {
                        secondInput.m_41774_(materialsToConsume);
                        actualMaterialsUsed = materialsToConsume;
                    }
                    // An emptied stack is replaced with the empty constant; otherwise the change
                    // is announced so the result is rebuilt from what remains.
                    if (secondInput.m_41619_()) {
                        inputContainer.m_6836_(INPUT_RIGHT, ItemStack.f_41583_);
                    } else {
                        inputContainer.m_6596_();
                    }
                }

                // Rebuilds the result so the output matches the inputs left after consumption.
                createResult();
                // The repair hook and XP award sit behind the same level-flag check as m_6877_,
                // and XP scales with the number of items actually consumed.
                if (!player.m_9236_().f_46443_) {
                    MasterAnvilBlock.onSuccessfulRepair(anvil);
                    if (actualMaterialsUsed > 0) {
                        CraftingXpHandler.awardAnvilXp(player, actualMaterialsUsed);
                    }
                }
                super.m_142406_(player, stack);
            }
        });

        addPlayerInventory(playerInventory);
        addPlayerHotbar(playerInventory);
    }

    /**
     * Inventory indices 9 to 35 sit at x 8 to 152 with rows at y 83, 101 and 119, and the hotbar
     * uses indices 0 to 8 at y 141.
     */
    private void addPlayerInventory(Inventory playerInventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 83 + row * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory playerInventory) {
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(playerInventory, column, 8 + column * 18, 141));
        }
    }

    /**
     * Clears the output and both fields first, so any early return leaves no result and a zero
     * count, which the take check then rejects.
     */
    private void createResult() {
        resultContainer.m_6836_(0, ItemStack.f_41583_);
        repairMaterialsUsed = 0;
        combiningItems = false;

        if (anvil == null || !anvil.hasActiveBlacksmithingStar(2)) {
            return;
        }

        ItemStack target = inputContainer.m_8020_(INPUT_LEFT);
        ItemStack second = inputContainer.m_8020_(INPUT_RIGHT);
        // The left item must be non-empty and pass both the m_41763_ and m_41768_ checks, and
        // matching items take priority over the repair-material test.
        if (target.m_41619_() || !target.m_41763_() || !target.m_41768_()) {
            return;
        }

        if (second.m_41619_()) {
            return;
        }

        if (ItemStack.m_41656_(target, second)) {
            createCombinedItemResult(target, second);
            return;
        }

        if (!target.m_41720_().m_6832_(target, second)) {
            return;
        }

        createMaterialRepairResult(target, second);
    }

    private void createMaterialRepairResult(ItemStack target, ItemStack material) {
        int maxDamage = target.m_41776_();
        if (maxDamage <= 0) {
            return;
        }

        // Each material restores 31.25% of max damage rounded up, with a minimum of 1. With a max
        // of 250 each unit restores 79, so damage 200 with 5 materials goes 200, 121, 42, 0 and
        // uses only 3.
        int repairPerMaterial = Math.max(1, (int) Math.ceil(maxDamage * 0.3125));
        int currentDamage = target.m_41773_();
        int availableMaterials = material.m_41613_();
        int materialsUsed = 0;

        while (currentDamage > 0 && materialsUsed < availableMaterials) {
            currentDamage = Math.max(0, currentDamage - repairPerMaterial);
            materialsUsed++;
        }

        if (materialsUsed <= 0) {
            return;
        }

        // The result is a single-item copy of the target carrying the reduced damage.
        ItemStack result = target.m_41777_();
        result.m_41764_(1);
        result.m_41721_(currentDamage);

        repairMaterialsUsed = materialsUsed;
        combiningItems = false;
        resultContainer.m_6836_(0, result);
    }

    /**
     * Merging adds both items' remaining durability plus a bonus of 15% of max damage, rounded up
     * and at least 1, capped at the target's max. The second item's remaining durability is
     * measured against its own max.
     */
    private void createCombinedItemResult(ItemStack target, ItemStack second) {
        if (!target.m_41763_() || !second.m_41763_()) {
            return;
        }

        int maxDamage = target.m_41776_();
        if (maxDamage <= 0) {
            return;
        }

        int firstDurability = Math.max(0, maxDamage - target.m_41773_());
        int secondDurability = Math.max(0, second.m_41776_() - second.m_41773_());
        int combinationBonus = Math.max(1, (int) Math.ceil(maxDamage * 0.15));
        // Summed as long so large values cannot overflow before the cap. With a max of 250, 50 and
        // 100 remaining plus a bonus of 38 give 188, so the final damage is 62.
        long repairedDurability = (long) firstDurability + (long) secondDurability + combinationBonus;
        int finalDurability = (int) Math.min(maxDamage, repairedDurability);
        int finalDamage = Math.max(0, maxDamage - finalDurability);

        ItemStack result = target.m_41777_();
        result.m_41764_(1);
        result.m_41721_(finalDamage);

        combiningItems = true;
        repairMaterialsUsed = 1;
        resultContainer.m_6836_(0, result);
    }

    @Nullable
    public MasterAnvilBlockEntity getAnvil() {
        return anvil;
    }

    /**
     * Rejects a missing anvil, one for which m_58901_ is true, or a non-owner. It then compares
     * the player's m_20275_ value for the block centre, at coordinates plus 0.5, against 64.0.
     */
    @Override
    public boolean m_6875_(Player player) {
        if (anvil == null || anvil.m_58901_() || !anvil.isOwner(player.m_20148_())) {
            return false;
        }
        return player.m_20275_(anvil.m_58899_().m_123341_() + 0.5,
                anvil.m_58899_().m_123342_() + 0.5,
                anvil.m_58899_().m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= f_38839_.size()) {
            return ItemStack.f_41583_;
        }

        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack stackInSlot = slot.m_7993_();
        ItemStack originalStack = stackInSlot.m_41777_();

        // Slots: 0-1 inputs, 2 result, 3-29 inventory, 30-38 hotbar
        if (index == 2) {
            // Results go to the whole player range, and the take handler then consumes inputs and
            // awards XP whenever that move succeeds, even if only part of the stack fit.
            if (!m_38903_(stackInSlot, 3, 39, true)) {
                return ItemStack.f_41583_;
            }
            slot.m_142406_(player, stackInSlot);
        } else if (index == 0 || index == 1) {
            if (!m_38903_(stackInSlot, 3, 39, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            // Player items go to the right input when they match or repair the left item,
            // otherwise to the left input if they pass its checks. Failing both, they move between
            // the inventory (3 to 29) and the hotbar (30 to 38).
            boolean movedToAnvil = false;
            ItemStack leftInput = inputContainer.m_8020_(INPUT_LEFT);
            if (!leftInput.m_41619_()) {
                boolean sameItem = ItemStack.m_41656_(leftInput, stackInSlot);
                boolean repairMaterial = leftInput.m_41720_().m_6832_(leftInput, stackInSlot);
                if (sameItem || repairMaterial) {
                    movedToAnvil = m_38903_(stackInSlot, 1, 2, false);
                }
            }
            if (!movedToAnvil && stackInSlot.m_41763_() && stackInSlot.m_41768_()) {
                movedToAnvil = m_38903_(stackInSlot, 0, 1, false);
            }

            if (!movedToAnvil) {
                if (index >= 3 && index < 30) {
                    if (!m_38903_(stackInSlot, 30, 39, false)) {
                        return ItemStack.f_41583_;
                    }
                } else if (index >= 30 && index < 39) {
                    if (!m_38903_(stackInSlot, 3, 30, false)) {
                        return ItemStack.f_41583_;
                    }
                } else {
                    return ItemStack.f_41583_;
                }
            }
        }

        if (stackInSlot.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        // An unchanged count returns an empty stack to report that nothing moved.
        if (stackInSlot.m_41613_() == originalStack.m_41613_()) {
            return ItemStack.f_41583_;
        }

        return originalStack;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (!player.m_9236_().f_46443_) {
            // The inputs belong to this menu rather than the block entity, so inputContainer is
            // passed to m_150411_ on close under the level-flag check.
            m_150411_(player, inputContainer);
        }
    }
}
