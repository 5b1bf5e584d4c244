/*
 * Fills a dungeon's treasure chest once, when its block entity tag carries a dungeon key whose
 * record is marked won. The chest is emptied first. It then gets one tiered item, one or two skill
 * books and a stack of one or two of a currency item, all drawn from the opening player's random
 * source and placed into shuffled slots.
 */
package com.example.examplemod.dungeon;

import com.example.examplemod.event.DropHandler;
import com.example.examplemod.progression.LuckHelper;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Заполняет сундуки сокровищ данжена, помеченные {@link #TREASURE_TAG}.
 */
public final class DungeonLoot {

    public static final String TREASURE_TAG = "pzc_dungeon_treasure";

    /** Ключ: сундук уже заполнен. */
    private static final String LOOT_DONE_TAG = "pzc_dungeon_loot_done";

    /** 75% - легендарный, 25% - мифический. */
    private static final float LEGENDARY_CHANCE = 0.75f;

    private DungeonLoot() {}

    /** true - сундук заполнен лутом данжена. */
    public static boolean tryFillTreasureChest(Player player, ServerLevel level,
                                               Container container, CompoundTag blockEntityTag) {
        String key = blockEntityTag.m_128461_(TREASURE_TAG);
        if (key.isEmpty()) return false;
        // A chest already filled is never filled again.
        if (blockEntityTag.m_128471_(LOOT_DONE_TAG)) return false;

        DungeonRecord record = DungeonManager.data(level).get(key);
        if (record == null || !record.won) return false;

        // The done flag is set in the tag passed in before any item is placed.
        blockEntityTag.m_128379_(LOOT_DONE_TAG, true);

        // Очищаем сундук перед заполнением.
        for (int i = 0; i < container.m_6643_(); i++) {
            container.m_6836_(i, ItemStack.f_41583_);
        }

        RandomSource rand = player.m_217043_();
        List<ItemStack> loot = new ArrayList<>();

        // Главная ставка: тирный дроп повышенной редкости.
        ItemStack tiered = new ItemStack(TierManager.getRandomLeaderLootBase(new Random(rand.m_188505_())));
        TierManager.setTier(tiered,
                rand.m_188501_() < LEGENDARY_CHANCE ? ItemTier.LEGENDARY : ItemTier.MYTHIC);
        LuckHelper.tryUpgradeFoundItem(player, tiered, rand);
        LuckHelper.applyFoundItemDurability(player, tiered, rand);
        loot.add(tiered);

        // Одна-две книги умений.
        int books = 1 + rand.m_188503_(2);
        for (int i = 0; i < books; i++) {
            loot.add(DropHandler.getRandomSkillBook(rand));
        }

        // Алмазы или изумруды.
        Item currency = rand.m_188499_() ? Items.f_42415_ : Items.f_42616_;
        loot.add(new ItemStack(currency, 1 + rand.m_188503_(2)));

        // Раскладываем в случайные слоты.
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) slots.add(i);
        // This is a Fisher–Yates shuffle of the slot indices: each i, going down from the end,
        // swaps with a random j in 0..i.
        for (int i = slots.size() - 1; i > 0; i--) {
            int j = rand.m_188503_(i + 1);
            int swap = slots.get(i);
            slots.set(i, slots.get(j));
            slots.set(j, swap);
        }
        // Stacks go into the first loot.size() shuffled slots; if there are fewer slots than
        // stacks, the rest are not placed.
        for (int i = 0; i < loot.size() && i < slots.size(); i++) {
            container.m_6836_(slots.get(i), loot.get(i));
        }
        return true;
    }
}
