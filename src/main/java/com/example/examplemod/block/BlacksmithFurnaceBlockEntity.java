/*
 * Runs an owner-bound furnace block entity with 30 input, 6 fuel and 36 output slots that smelts
 * one input item at a time by the smelting recipe type. On each tick, tick asks findSmeltingJob
 * for the first input whose result fits the outputs, burns down and relights fuel from the fuel
 * slots, and advances cookTime; on completion, completeSmelting moves the result in through
 * insertOutput. The owner's blacksmithing points, copied in by updateBlacksmithingFromPlayer, set
 * node and star counts. Those give a speed bonus, longer and thriftier fuel and a chance of double
 * output, but only while isOwnerOnline holds. Progress values are shared through dataAccess and
 * saved with the slots, owner and points.
 */
package com.example.examplemod.block;

import com.example.examplemod.progression.PlayerProgressionData;
import com.example.examplemod.progression.ProgressionCapabilities;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModBlockEntities;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeHooks;

public class BlacksmithFurnaceBlockEntity extends BlockEntity implements WorldlyContainer {

    private static final String OWNER_TAG = "Owner";
    private static final String BURN_TIME_TAG = "BurnTime";
    private static final String BURN_DURATION_TAG = "BurnDuration";
    private static final String COOK_TIME_TAG = "CookTime";
    private static final String COOK_TIME_TOTAL_TAG = "CookTimeTotal";
    private static final String BLACKSMITHING_POINTS_TAG = "BlacksmithingPoints";

    /**
     * Slots sit back to back: inputs 0–29, fuel 30–35, outputs 36–71, for 72 in all; every slot
     * loop below is bounded by these constants.
     */
    public static final int INPUT_START = 0;
    public static final int INPUT_COUNT = 30;
    public static final int FUEL_START = INPUT_START + INPUT_COUNT;
    public static final int FUEL_COUNT = 6;
    public static final int OUTPUT_START = FUEL_START + FUEL_COUNT;
    public static final int OUTPUT_COUNT = 36;
    public static final int TOTAL_SLOTS = OUTPUT_START + OUTPUT_COUNT;

    /**
     * Always TOTAL_SLOTS long; m_142466_ replaces the whole list with a new full-size one rather
     * than resizing it.
     */
    private NonNullList<ItemStack> items = NonNullList.m_122780_(TOTAL_SLOTS, ItemStack.f_41583_);
    private UUID ownerUuid;
    /**
     * Cached copy of the owner's blacksmithing points, changed only by
     * updateBlacksmithingFromPlayer and by loading, which clamps it to 0–48 000.
     */
    private int blacksmithingPoints;
    private int burnTime;
    private int burnDuration;
    private int cookTime;
    /**
     * Starts at 200, and loading resets it to 200 when the tag lacks it or holds a value that is
     * not positive.
     */
    private int cookTimeTotal = 200;
    /**
     * Holds the fractional part of the speed bonus between ticks; after each tick's loop it is
     * below 1.0, and it is reset to zero whenever no job exists.
     */
    private double blacksmithingSpeedAccumulator;

    /**
     * Maps indexes to progress values: 0 burnTime, 1 burnDuration, 2 cookTime, 3 cookTimeTotal.
     * Other indexes read 0 and writes to them are ignored, and m_6499_ reports the matching count
     * of 4.
     */
    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> burnTime;
                case 1 -> burnDuration;
                case 2 -> cookTime;
                case 3 -> cookTimeTotal;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            switch (index) {
                case 0 -> burnTime = value;
                case 1 -> burnDuration = value;
                case 2 -> cookTime = value;
                case 3 -> cookTimeTotal = value;
            }
        }

        @Override
        public int m_6499_() {
            return 4;
        }
    };

    public BlacksmithFurnaceBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.BLACKSMITH_FURNACE_BE.get(), pos, blockState);
    }

    public void setOwner(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
        m_6596_();
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public boolean isOwner(UUID playerUuid) {
        return ownerUuid != null && ownerUuid.equals(playerUuid);
    }

    public boolean hasOwner() {
        return ownerUuid != null;
    }

    public void updateBlacksmithingFromPlayer(ServerPlayer player) {
        // Only the owner's data is copied; for any other player, or a player whose progression
        // capability resolves to nothing, the cached points stay as they were.
        if (!isOwner(player.m_20148_())) {
            return;
        }

        PlayerProgressionData progression = player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElse(null);
        if (progression == null) {
            return;
        }

        blacksmithingPoints = progression.getPoints(SkillType.BLACKSMITHING);
        m_6596_();
    }

    public int getBlacksmithingPoints() {
        return blacksmithingPoints;
    }

    // Every sixth unlocked node is a star rather than a normal node.
    public int getBlacksmithingNormalNodes() {
        // Each 2000 points unlock one node; 26 000 points give 13 nodes, 2 of them stars, which
        // leaves 11 normal nodes.
        int unlockedNodes = blacksmithingPoints / 2000;
        int stars = unlockedNodes / 6;
        return unlockedNodes - stars;
    }

    public int getBlacksmithingStarLevel() {
        int unlockedNodes = blacksmithingPoints / 2000;
        return unlockedNodes / 6;
    }

    /**
     * Every bonus depends on this check: it needs a level, a non-null m_7654_(), an owner, and a
     * non-null result from looking up ownerUuid through m_6846_().m_11259_.
     */
    private boolean isOwnerOnline() {
        return f_58857_ != null
                && f_58857_.m_7654_() != null
                && ownerUuid != null
                && f_58857_.m_7654_().m_6846_().m_11259_(ownerUuid) != null;
    }

    private boolean hasActiveBlacksmithingStar(int starLevel) {
        // Star levels come from the cached points; 48 000 points give 24 nodes and 4 stars, so
        // levels 1 through 4 are active while the owner is online.
        return isOwnerOnline() && getBlacksmithingStarLevel() >= starLevel;
    }

    private double getActiveSmeltingSpeedMultiplier() {
        if (!isOwnerOnline()) {
            return 1.0D;
        }

        // Normal nodes are capped at 20, so the multiplier runs from 1.0 to 1.4; for example, 11
        // normal nodes give 1.22.
        int normalNodes = Math.min(20, getBlacksmithingNormalNodes());
        return 1.0D + normalNodes * 0.02D;
    }

    @Override
    public int m_6643_() {
        return TOTAL_SLOTS;
    }

    @Override
    public boolean m_7983_() {
        // Reports empty only when every one of the 72 slots holds an empty stack.
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // Out-of-range slots read as ItemStack.f_41583_ instead of throwing.
        if (slot < 0 || slot >= TOTAL_SLOTS) {
            return ItemStack.f_41583_;
        }
        return items.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        // A bad slot or a non-positive amount removes nothing, and m_6596_ runs only when
        // something actually came out.
        if (slot < 0 || slot >= TOTAL_SLOTS || amount <= 0) {
            return ItemStack.f_41583_;
        }

        ItemStack removed = ContainerHelper.m_18969_(items, slot, amount);
        if (!removed.m_41619_()) {
            m_6596_();
        }
        return removed;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        if (slot < 0 || slot >= TOTAL_SLOTS) {
            return ItemStack.f_41583_;
        }

        ItemStack removed = ContainerHelper.m_18966_(items, slot);
        if (!removed.m_41619_()) {
            m_6596_();
        }
        return removed;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= TOTAL_SLOTS) {
            return;
        }

        // A count above m_6893_() is cut down on the given stack object itself before it is
        // stored.
        if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }

        items.set(slot, stack);
        m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        // Use requires that this object is still the block entity at its position, that the player
        // is the owner, and that m_20275_ to the block centre is at most 64.0.
        if (this.f_58857_ == null || this.f_58857_.m_7702_(this.f_58858_) != this) {
            return false;
        }

        if (!isOwner(player.m_20148_())) {
            return false;
        }

        return player.m_20275_(
                this.f_58858_.m_123341_() + 0.5D,
                this.f_58858_.m_123342_() + 0.5D,
                this.f_58858_.m_123343_() + 0.5D
        ) <= 64.0D;
    }

    @Override
    public void m_6211_() {
        items.clear();
        m_6596_();
    }

    /**
     * Returns the live list, so changes made through it skip the slot checks and m_6596_ calls of
     * the methods above.
     */
    public NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    public int[] m_7071_(Direction side) {
        // No slots are exposed on any side, and both checks below refuse every slot, stack and
        // direction.
        return new int[0];
    }

    @Override
    public boolean m_7155_(int slot, ItemStack stack, Direction direction) {
        return false;
    }

    @Override
    public boolean m_7157_(int slot, ItemStack stack, Direction direction) {
        return false;
    }

    public boolean canSmelt(ItemStack stack) {
        if (stack.m_41619_() || f_58857_ == null) {
            return false;
        }

        // The recipe is matched against a one-item stack built by m_255036_(1), as in
        // findSmeltingJob, so both agree on what smelts.
        SimpleContainer recipeInput = new SimpleContainer(stack.m_255036_(1));
        return f_58857_.m_7465_()
                .m_44015_(RecipeType.f_44108_, recipeInput, f_58857_)
                .isPresent();
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_) {
            return;
        }

        // Taken before any change so that a lit-state flip during this tick can be detected at the
        // end.
        boolean wasBurning = isBurning();
        boolean changed = false;

        // The job is looked up first because both the economical burn-down and relighting depend
        // on whether anything can smelt now.
        SmeltingJob job = findSmeltingJob(level);

        // Burn-down comes before relighting, so fuel lit later in this tick loses nothing until
        // the next tick.
        if (burnTime > 0) {
            // With the first star, fuel only burns down while something is smelting.
            boolean economicalFuel = hasActiveBlacksmithingStar(1);
            if (!economicalFuel || job != null) {
                burnTime--;
            }
        }

        if (job != null) {
            // New fuel is lit only when a job exists and the current fuel is spent.
            if (!isBurning()) {
                int fuelSlot = findFuelSlot();
                if (fuelSlot >= 0) {
                    ItemStack fuel = items.get(fuelSlot);
                    // The burn time is read as findFuelSlot reads it, so the chosen fuel burns.
                    int fuelDuration = ForgeHooks.getBurnTime(fuel, RecipeType.f_44108_);
                    if (fuelDuration > 0) {
                        if (hasActiveBlacksmithingStar(1)) {
                            // The first star stretches fuel by 20%, rounded up; a duration of 1600
                            // becomes 1920, and 7 becomes 9.
                            fuelDuration = (int) Math.ceil(fuelDuration * 1.20D);
                        }
                        burnTime = fuelDuration;
                        burnDuration = fuelDuration;
                        // burnDuration keeps the full lit length, so burnTime against burnDuration
                        // gives the share left; each lighting uses one fuel item.
                        consumeFuel(fuelSlot);
                        changed = true;
                    }
                }
            }

            if (isBurning()) {
                // The total follows the current job's recipe, so switching to another input
                // changes the goal but keeps the progress already made.
                if (cookTimeTotal != job.recipe.m_43753_()) {
                    cookTimeTotal = job.recipe.m_43753_();
                }
                cookTime++;
                // Fractional extra progress from the speed bonus is carried over between ticks.
                double speedMultiplier = getActiveSmeltingSpeedMultiplier();
                blacksmithingSpeedAccumulator += speedMultiplier - 1.0D;
                // At multiplier 1.22 each tick adds 0.22; on the fifth tick the sum reaches 1.10,
                // so one extra step is taken and 0.10 carries over.
                while (blacksmithingSpeedAccumulator >= 1.0D) {
                    cookTime++;
                    blacksmithingSpeedAccumulator -= 1.0D;
                }

                // When the output cannot take the result, cookTime is held at the total so
                // completion is tried again on each later tick.
                if (cookTime >= cookTimeTotal) {
                    if (completeSmelting(job)) {
                        cookTime = 0;
                        changed = true;
                    } else {
                        cookTime = cookTimeTotal;
                    }
                }
            } else if (cookTime != 0) {
                // Without lit fuel, progress decays by 2 per tick and stops at zero.
                cookTime = Math.max(cookTime - 2, 0);
                changed = true;
            }
        } else {
            // With no job, progress and the speed remainder are dropped at once, unlike the slow
            // decay when only fuel is missing.
            if (cookTime != 0) {
                cookTime = 0;
                changed = true;
            }
            blacksmithingSpeedAccumulator = 0.0D;
        }

        boolean isBurning = isBurning();
        if (wasBurning != isBurning) {
            // The LIT property is written only when the burning state flips, not on every tick.
            level.m_7731_(pos, state.m_61124_(BlacksmithFurnaceBlock.LIT, isBurning), 3);
            changed = true;
        }

        // While burning, m_6596_ runs every tick whether or not anything else changed.
        if (changed || isBurning) {
            m_6596_();
        }
    }

    /**
     * Scans inputs from slot 0 upward and returns the first whose recipe gives a non-empty result
     * that fits. An earlier input with no room is passed over rather than waited on, and null
     * means nothing qualifies.
     */
    private SmeltingJob findSmeltingJob(Level level) {
        for (int slot = INPUT_START; slot < INPUT_START + INPUT_COUNT; slot++) {
            ItemStack input = items.get(slot);
            if (input.m_41619_()) {
                continue;
            }

            SimpleContainer recipeInput = new SimpleContainer(input.m_255036_(1));
            Optional<? extends AbstractCookingRecipe> recipe = level.m_7465_()
                    .m_44015_(RecipeType.f_44108_, recipeInput, level);

            if (recipe.isEmpty()) {
                continue;
            }

            ItemStack result = recipe.get().m_8043_(level.m_9598_()).m_41777_();
            if (!result.m_41619_() && canFitOutput(result)) {
                return new SmeltingJob(slot, recipe.get(), result);
            }
        }

        return null;
    }

    /**
     * Counts room without changing any slot, first in free space on matching stacks, then in whole
     * empty slots; a result of 2 with one matching stack at 63 of 64 leaves 1, which the next
     * empty slot covers.
     */
    private boolean canFitOutput(ItemStack result) {
        int remaining = result.m_41613_();

        for (int slot = OUTPUT_START; slot < TOTAL_SLOTS; slot++) {
            ItemStack existing = items.get(slot);
            if (existing.m_41619_() || !ItemStack.m_150942_(existing, result)) {
                continue;
            }

            int max = Math.min(existing.m_41741_(), m_6893_());
            remaining -= Math.max(0, max - existing.m_41613_());
            if (remaining <= 0) {
                return true;
            }
        }

        for (int slot = OUTPUT_START; slot < TOTAL_SLOTS; slot++) {
            if (!items.get(slot).m_41619_()) {
                continue;
            }

            remaining -= Math.min(result.m_41741_(), m_6893_());
            if (remaining <= 0) {
                return true;
            }
        }

        return false;
    }

    private boolean completeSmelting(SmeltingJob job) {
        boolean bonusResult = false;
        // With the third star active, a 10% roll doubles the result count, and the roll is made
        // again on each completion attempt.
        if (hasActiveBlacksmithingStar(3)) {
            RandomSource random = f_58857_ != null ? f_58857_.f_46441_ : RandomSource.m_216327_();
            bonusResult = random.m_188500_() < 0.10D;
        }

        ItemStack totalResult = job.result.m_41777_();
        if (bonusResult) {
            totalResult.m_41769_(job.result.m_41613_());
        }

        // Fit is checked again because a doubled result can need more room than findSmeltingJob
        // checked for.
        if (!canFitOutput(totalResult)) {
            return false;
        }

        if (!insertOutput(totalResult)) {
            return false;
        }

        // The input loses one item only after insertOutput reports success.
        ItemStack input = items.get(job.inputSlot);
        input.m_41774_(1);
        if (input.m_41619_()) {
            // An emptied input slot is replaced with ItemStack.f_41583_ rather than left holding
            // the spent stack.
            items.set(job.inputSlot, ItemStack.f_41583_);
        }

        return true;
    }

    /**
     * Fills matching stacks first, then empty slots, shrinking result as it goes; it returns true
     * once all of it is placed, and an empty result counts as placed.
     */
    private boolean insertOutput(ItemStack result) {
        if (result.m_41619_()) {
            return true;
        }

        for (int slot = OUTPUT_START; slot < TOTAL_SLOTS; slot++) {
            ItemStack existing = items.get(slot);
            if (existing.m_41619_() || !ItemStack.m_150942_(existing, result)) {
                continue;
            }

            int max = Math.min(existing.m_41741_(), m_6893_());
            int space = max - existing.m_41613_();
            if (space <= 0) {
                continue;
            }

            int moved = Math.min(space, result.m_41613_());
            existing.m_41769_(moved);
            result.m_41774_(moved);
            if (result.m_41619_()) {
                return true;
            }
        }

        for (int slot = OUTPUT_START; slot < TOTAL_SLOTS; slot++) {
            if (!items.get(slot).m_41619_()) {
                continue;
            }

            int moved = Math.min(result.m_41613_(), result.m_41741_());
            items.set(slot, result.m_255036_(moved));
            result.m_41774_(moved);
            if (result.m_41619_()) {
                return true;
            }
        }

        return result.m_41619_();
    }

    /**
     * Returns the first fuel slot with a positive burn time, or -1 when there is none; slots
     * without burn time are skipped, not consumed.
     */
    private int findFuelSlot() {
        for (int slot = FUEL_START; slot < FUEL_START + FUEL_COUNT; slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.m_41619_() && ForgeHooks.getBurnTime(stack, RecipeType.f_44108_) > 0) {
                return slot;
            }
        }

        return -1;
    }

    private void consumeFuel(int slot) {
        ItemStack fuel = items.get(slot);
        if (fuel.m_41619_()) {
            return;
        }

        // The remainder is read before shrinking and replaces the stack only when its last item
        // was used; otherwise the slot keeps the smaller stack.
        ItemStack remainder = fuel.getCraftingRemainingItem();
        fuel.m_41774_(1);

        if (fuel.m_41619_()) {
            items.set(slot, remainder.m_41619_() ? ItemStack.f_41583_ : remainder);
        }
    }

    public boolean isBurning() {
        return burnTime > 0;
    }

    public int getBurnTime() {
        return burnTime;
    }

    public int getBurnDuration() {
        return burnDuration;
    }

    public int getCookTime() {
        return cookTime;
    }

    public int getCookTimeTotal() {
        return cookTimeTotal;
    }

    public ContainerData getDataAccess() {
        return dataAccess;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);

        // The owner key is written only when an owner is set, and loading treats its absence as no
        // owner.
        if (ownerUuid != null) {
            tag.m_128362_(OWNER_TAG, ownerUuid);
        }

        tag.m_128405_(BURN_TIME_TAG, burnTime);
        tag.m_128405_(BURN_DURATION_TAG, burnDuration);
        tag.m_128405_(COOK_TIME_TAG, cookTime);
        tag.m_128405_(COOK_TIME_TOTAL_TAG, cookTimeTotal);
        tag.m_128405_(BLACKSMITHING_POINTS_TAG, blacksmithingPoints);
        ContainerHelper.m_18973_(tag, items);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        if (tag.m_128403_(OWNER_TAG)) {
            ownerUuid = tag.m_128342_(OWNER_TAG);
        } else {
            ownerUuid = null;
        }

        // Clamping to 0–48 000 caps the cached state at 24 nodes, which is 4 stars and 20 normal
        // nodes.
        blacksmithingPoints = Math.max(0, Math.min(48_000, tag.m_128451_(BLACKSMITHING_POINTS_TAG)));
        burnTime = tag.m_128451_(BURN_TIME_TAG);
        burnDuration = tag.m_128451_(BURN_DURATION_TAG);
        cookTime = tag.m_128451_(COOK_TIME_TAG);
        cookTimeTotal = tag.m_128441_(COOK_TIME_TOTAL_TAG) ? tag.m_128451_(COOK_TIME_TOTAL_TAG) : 200;
        if (cookTimeTotal <= 0) {
            cookTimeTotal = 200;
        }
        // A fresh full-size list is made before reading, so slots absent from the tag come back
        // empty instead of keeping earlier items.
        items = NonNullList.m_122780_(TOTAL_SLOTS, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
    }

    /**
     * Pairs the chosen input slot with its recipe and the result whose room findSmeltingJob
     * checked; tick builds a new one each time it runs.
     */
    private static final class SmeltingJob {

        private final int inputSlot;
        private final AbstractCookingRecipe recipe;
        private final ItemStack result;

        private SmeltingJob(int inputSlot, AbstractCookingRecipe recipe, ItemStack result) {
            this.inputSlot = inputSlot;
            this.recipe = recipe;
            this.result = result;
        }
    }
}
