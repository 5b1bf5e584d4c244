/*
 * Turns a treasure chest bound to a won raider structure into a one-time reward.
 * tryFillTreasureChest reads the structure key from the chest's persistent data and looks up the
 * record in RaiderManager's saved data. If that structure is won, it sets a done flag and empties
 * the container. It then builds a leader-tier item, one or two skill books and one gem stack, and
 * places them into shuffled slots. isRaiderLootTable is a separate test against two built-in loot
 * table ids.
 */
package com.example.examplemod.raider;

import com.example.examplemod.event.DropHandler;
import com.example.examplemod.progression.LuckHelper;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;

/**
 * 掳略者结构打赢后宝箱的开箱逻辑。
 *
 * 宝箱数据里的 {@code pzc_raider_treasure} 记录所属结构的 {@link RaiderRecord#key}；
 * 该结构已打赢且宝箱尚未开过时，清空原有物品并填入战利品。
 */
public final class RaiderLoot {

    /** 宝箱绑定的结构 key(RaiderRecord.key)。 */
    public static final String TREASURE_TAG = "pzc_raider_treasure";

    /**
     * Set in the chest's persistent data once loot is placed. While it is true, later calls return
     * false and leave the contents alone.
     */
    private static final String LOOT_DONE_TAG = "pzc_raider_loot_done";

    /** 主战利品为 LEGENDARY 的概率，其余为 MYTHIC。 */
    private static final float LEGENDARY_CHANCE = 0.75f;

    private RaiderLoot() {}

    public static boolean isRaiderLootTable(@Nullable ResourceLocation table) {
        // A null table returns false instead of failing on equals.
        if (table == null) return false;
        return table.equals(BuiltInLootTables.f_78696_)
                || table.equals(BuiltInLootTables.f_78689_);
    }

    public static boolean tryFillTreasureChest(Player player, ServerLevel level, Container container, CompoundTag persistentData) {
        String key = persistentData.m_128461_(TREASURE_TAG);
        // Chests with no bound structure, or ones already filled, are left untouched.
        if (key.isEmpty() || persistentData.m_128471_(LOOT_DONE_TAG)) return false;
        RaiderRecord record = RaiderManager.data(level).get(key);
        // An unknown key or a structure not yet won returns before the done flag is set, so the
        // same chest can still pay out after the win.
        if (record == null || !record.won) return false;

        // The flag is set before any items are placed, so the same persistent data cannot trigger
        // a second fill.
        persistentData.m_128379_(LOOT_DONE_TAG, true);

        // The chest's original contents are discarded, not merged with the reward.
        for (int i = 0; i < container.m_6643_(); i++) {
            container.m_6836_(i, ItemStack.f_41583_);
        }

        RandomSource random = player.m_217043_();
        List<ItemStack> items = new ArrayList<>();

        // 1) 领队级战利品：随机基础物品，LEGENDARY 或 MYTHIC，再按 LuckHelper 升档并设耐久
        ItemStack loot = new ItemStack(TierManager.getRandomLeaderLootBase(new Random(random.m_188505_())));
        // With LEGENDARY_CHANCE at 0.75, a roll of 0.6 gives LEGENDARY and 0.8 gives MYTHIC.
        // LuckHelper may then raise the tier, and it sets durability.
        TierManager.setTier(loot, random.m_188501_() < LEGENDARY_CHANCE
                ? ItemTier.LEGENDARY : ItemTier.MYTHIC);
        LuckHelper.tryUpgradeFoundItem(player, loot, random);
        LuckHelper.applyFoundItemDurability(player, loot, random);
        items.add(loot);

        // 2) 技能之书 1-2 本
        int books = 1 + random.m_188503_(2);
        for (int i = 0; i < books; i++) {
            items.add(DropHandler.getRandomSkillBook(random));
        }

        // 3) 两种宝石随机一种，1-2 个
        Item shard = random.m_188499_() ? Items.f_42415_ : Items.f_42616_;
        items.add(new ItemStack(shard, 1 + random.m_188503_(2)));

        // 散落进箱子随机槽位(洗牌后依次放入)
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) slots.add(i);
        // Fisher–Yates shuffle of the slot indices, so every item lands in a distinct random slot.
        for (int i = slots.size() - 1; i > 0; i--) {
            int j = random.m_188503_(i + 1);
            int tmp = slots.get(i);
            slots.set(i, slots.get(j));
            slots.set(j, tmp);
        }
        // The list holds 3 or 4 stacks (1 loot, 1–2 books, 1 gem stack). The loop stops early only
        // if the container has fewer slots than that.
        for (int i = 0; i < items.size() && i < slots.size(); i++) {
            container.m_6836_(slots.get(i), items.get(i));
        }
        return true;
    }
}
