/*
 * Defines a 3×3 crafting recipe that raises an item's tier by one step. `matches` accepts a center
 * stack only if it is the bound item or, when unbound, any item `TierManager` accepts. Its tier
 * ordinal must equal `fromTier` and its `m_41773_` value must be 0. Slot 3 must hold the tier's
 * special item and the other seven slots the tier's filler item; both come from switches on
 * `fromTier`. `assemble` turns the center stack into the result at `toTier`, while `m_7527_` and
 * `m_8043_` build display data. `m_5874_` and `m_5818_` cast the container and delegate to
 * `assemble` and `matches`.
 */
package com.example.examplemod.tier;

import com.example.examplemod.registry.ModRecipes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 自定义合成配方：物品等级强化。
 * <p>
 * 配方布局（3×3）：
 * <pre>
 *   填充    填充    填充
 *   特殊    中心    填充
 *   填充    填充    填充
 * </pre>
 * 中央：当前等级的可强化物品（无损耗）。
 * 槽位 3：当前等级对应的特殊材料。
 * 其余槽位：当前等级对应的填充材料。
 * 结果：同一物品，等级 +1，耐久重置。
 */
public class TierUpgradeRecipe implements CraftingRecipe {

    /** 特殊材料槽位 */
    private static final int SPECIAL_SLOT = 3;
    /** 中心槽位：待强化物品 */
    private static final int CENTER_SLOT = 4;
    /** 填充材料槽位 */
    private static final int[] FILLER_SLOTS = {0, 1, 2, 5, 6, 7, 8};

    /**
     * Identifier handed back unchanged by `m_6423_`.
     */
    private final ResourceLocation id;
    /**
     * Compared against `ItemTier.ordinal()` of the center stack; only values 0 to 4 have materials
     * in the two switches. Left package-visible so the serializer can write it directly.
     */
    final int fromTier; // 当前等级 ordinal
    /**
     * Always one above `fromTier`, e.g. `fromTier` 2 gives 3, which `assemble` and `m_8043_` pass
     * to `ItemTier.fromOrdinal`.
     */
    private final int toTier;   // 强化后等级 ordinal
    /**
     * 该配方绑定的中心物品，null 表示任意可强化物品。
     */
    private final Item centerItem;
    /**
     * Filled on the first unbound call to `centerIngredient` and reused for the life of this
     * recipe object; never used when `centerItem` is set.
     */
    private Ingredient cachedAnyIngredient;

    /**
     * A null center item makes this a generic recipe, which `m_5598_` reports as true.
     */
    public TierUpgradeRecipe(ResourceLocation id, int fromTier) {
        this(id, fromTier, null);
    }

    public TierUpgradeRecipe(ResourceLocation id, int fromTier, Item centerItem) {
        this.id = id;
        this.fromTier = fromTier;
        this.toTier = fromTier + 1;
        this.centerItem = centerItem;
    }

    /**
     * 获取绑定物品（可为 null）。
     */
    public Item getCenterItem() {
        return centerItem;
    }

    /**
     * Checks run from the center outward and return false at the first failure, so material slots
     * are only read once the center stack qualifies.
     */
    public boolean matches(CraftingContainer inv, Level level) {
        ItemStack center = inv.m_8020_(CENTER_SLOT);
        if (center.m_41619_()) return false;

        // 检查中心物品匹配
        if (centerItem != null) {
            // A bound recipe accepts only its own item, even if other items could carry tiers.
            if (!center.m_150930_(centerItem)) return false;
        } else {
            if (!TierManager.isApplicableItem(center)) return false;
        }

        // 检查等级匹配
        ItemTier tier = TierManager.getTier(center);
        // Tier must match exactly, so a stack at ordinal 1 fails a recipe with `fromTier` 0
        // instead of skipping a level.
        if (tier.ordinal() != fromTier) return false;
        // 只接受无损耗的物品
        if (center.m_41773_() != 0) return false;

        // 检查特殊材料
        Item special = specialItem();
        Item filler = fillerItem();
        // For any `fromTier` outside 0 to 4 both switches return `f_41852_`, so such a recipe
        // never matches.
        if (special == Items.f_41852_ || filler == Items.f_41852_) return false;
        // Slot 3 is tested here alone; the seven filler slots go through `checkSlots`.
        if (!inv.m_8020_(SPECIAL_SLOT).m_150930_(special)) return false;

        // 检查填充材料
        return checkSlots(inv, FILLER_SLOTS, filler);
    }

    /**
     * 返回当前等级对应的特殊材料，无对应等级时返回空气。
     */
    private Item specialItem() {
        // `fromTier` 0 to 4 each map to one special item; the same table drives both `matches` and
        // `m_7527_`.
        return switch (fromTier) {
            case 0 -> Items.f_41913_;
            case 1 -> Items.f_41912_;
            case 2 -> Items.f_41959_;
            case 3 -> Items.f_42418_;
            case 4 -> Items.f_42686_;
            default -> Items.f_41852_;
        };
    }

    /**
     * 返回当前等级对应的填充材料，无对应等级时返回空气。
     */
    private Item fillerItem() {
        // Filler items keyed the same way as `specialItem`; tier 4's filler is the same item as
        // tier 3's special.
        return switch (fromTier) {
            case 0 -> Items.f_42416_;
            case 1 -> Items.f_42417_;
            case 2 -> Items.f_42415_;
            case 3 -> Items.f_42419_;
            case 4 -> Items.f_42418_;
            default -> Items.f_41852_;
        };
    }

    /**
     * 本配方的所有输入。
     */
    public NonNullList<Ingredient> m_7527_() {
        // Starts as nine `f_43901_` entries, so when either material lookup fails the whole list
        // stays empty.
        NonNullList<Ingredient> list = NonNullList.m_122780_(9, Ingredient.f_43901_);
        Item special = specialItem();
        Item filler = fillerItem();
        if (special == Items.f_41852_ || filler == Items.f_41852_) return list;
        // 槽位 3：特殊材料
        list.set(SPECIAL_SLOT, Ingredient.m_43929_(special));
        // 槽位 0,1,2,5,6,7,8：填充材料
        Ingredient fillerIng = Ingredient.m_43929_(filler);
        for (int slot : FILLER_SLOTS) {
            list.set(slot, fillerIng);
        }
        // 槽位 4：当前等级的中心物品
        Ingredient center = centerIngredient();
        // The center entry stays `f_43901_` when `centerIngredient` gives an ingredient for which
        // `m_43947_` is true, e.g. when no registered item qualifies.
        if (!center.m_43947_()) {
            list.set(CENTER_SLOT, center);
        }
        return list;
    }

    /**
     * A bound recipe builds a fresh stack at `fromTier` on each call; an unbound one scans the
     * registry once and caches the result.
     */
    private Ingredient centerIngredient() {
        if (centerItem != null) {
            return Ingredient.m_43927_(stackForTier(centerItem, fromTier));
        }
        if (cachedAnyIngredient != null) return cachedAnyIngredient;
        List<ItemStack> stacks = new ArrayList<>();
        // Walks the whole item registry; each item `TierManager.isApplicableItem` accepts gets a
        // new stack set to `fromTier`.
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ItemStack s = new ItemStack(item);
            if (!TierManager.isApplicableItem(s)) continue;
            TierManager.setTier(s, ItemTier.fromOrdinal(fromTier));
            stacks.add(s);
        }
        // An empty scan yields `f_43901_` so `m_7527_` leaves the center entry untouched.
        cachedAnyIngredient = stacks.isEmpty() ? Ingredient.f_43901_
                : Ingredient.m_43927_(stacks.toArray(new ItemStack[0]));
        return cachedAnyIngredient;
    }

    private static ItemStack stackForTier(Item item, int tierOrdinal) {
        ItemStack s = new ItemStack(item);
        TierManager.setTier(s, ItemTier.fromOrdinal(tierOrdinal));
        return s;
    }

    /**
     * Every listed slot must be non-empty and hold `target`; one gap or mismatch fails the whole
     * check.
     */
    private boolean checkSlots(CraftingContainer inv, int[] slots, Item target) {
        for (int slot : slots) {
            ItemStack stack = inv.m_8020_(slot);
            if (stack.m_41619_()) return false;
            if (!stack.m_150930_(target)) return false;
        }
        return true;
    }

    public ItemStack assemble(CraftingContainer inv, RegistryAccess registryAccess) {
        // The result comes from the center stack's `m_41777_` value, then gets the new tier,
        // `m_41721_` of 0 and `m_41764_` of 1.
        ItemStack source = inv.m_8020_(CENTER_SLOT).m_41777_();

        TierManager.setTier(source, ItemTier.fromOrdinal(toTier));
        // 重置耐久，只产出一个
        source.m_41721_(0);
        source.m_41764_(1);
        return source;
    }

    /**
     * Fits only a grid exactly 3 wide and 3 tall, matching the nine fixed slot indices.
     */
    public boolean m_8004_(int w, int h) {
        return w == 3 && h == 3;
    }

    /**
     * Bound recipes show their own item at `toTier`; unbound ones show `f_42383_` at `toTier`.
     */
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        // 展示用结果：绑定物品（或默认物品）的下一等级
        if (centerItem != null) {
            return stackForTier(centerItem, toTier);
        }
        return stackForTier(Items.f_42383_, toTier);
    }

    public String m_6076_() {
        // Keyed only by source tier, e.g. `fromTier` 2 gives `pzc_tier_upgrade_2`, so bound and
        // unbound recipes of one tier share it.
        return "pzc_tier_upgrade_" + fromTier;
    }

    /**
     * 是否为特殊配方：未绑定物品的通用配方为特殊配方。
     */
    public boolean m_5598_() {
        return centerItem == null;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.TIER_UPGRADE_SERIALIZER.get();
    }

    public CraftingBookCategory m_245232_() {
        return CraftingBookCategory.MISC;
    }

    /**
     * The container is cast to `CraftingContainer`, then handled by `assemble`.
     */
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        return this.assemble((CraftingContainer) container, access);
    }

    public boolean m_5818_(Container container, Level level) {
        return this.matches((CraftingContainer) container, level);
    }
}
