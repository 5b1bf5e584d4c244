/*
 * Replaces the drops of raider mobs that a player kills and that carry a structure mark with gear
 * rolled by this handler. onLivingDrops checks the victim, the killer and the mark, clears the
 * normal drops and picks the boss or the regular table. The table rolls an item pool, an item and
 * a tier. Bosses and leaders also get support loot. addDrop turns every stack into an ItemEntity
 * at the mob's position.
 */
package com.example.examplemod.event;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.progression.LuckHelper;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;
import com.example.examplemod.util.ModUtils;
import com.mojang.logging.LogUtils;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/**
 * Схема дропа с рейдеров строений:
 *  Разбойник:  90% железо/кожа, 10% алмаз; 60% RARE, иначе EPIC.
 *  Босс:       90% алмаз, 10% незерит; 90% EPIC, иначе LEGENDARY.
 *  Боссы и лидеры: дополнительно 1-2 случайных скилл-книги и прочий лут.
 */
public class RaiderDropHandler {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    
    // Обычный пул разбойников (железо и кожа)
    private static final Item[] IRON_LEATHER_ITEMS = {
        Items.f_42468_, Items.f_42469_, Items.f_42470_, Items.f_42471_,
        Items.f_42407_, Items.f_42408_, Items.f_42462_, Items.f_42463_,
        Items.f_42383_, Items.f_42386_, Items.f_42411_, Items.f_42717_
    };
    
    // Редкий пул разбойников (алмаз)
    private static final Item[] DIAMOND_ITEMS = {
        Items.f_42472_, Items.f_42473_, Items.f_42474_, Items.f_42475_,
        Items.f_42388_, Items.f_42391_, Items.f_42411_, Items.f_42717_
    };
    
    // Пулы боссов (алмазные и незеритовые вещи)
    private static final Item[] BOSS_DIAMOND_ITEMS = {
        Items.f_42472_, Items.f_42473_, Items.f_42474_, Items.f_42475_,
        Items.f_42388_, Items.f_42391_, Items.f_42411_, Items.f_42717_
    };
    
    /**
     * Six entries, so on the 10% netherite branch each item comes up in about 1.7% of boss drops,
     * against 90% / 8 = 11.25% for each diamond-pool item.
     */
    private static final Item[] BOSS_NETHERITE_ITEMS = {
        Items.f_42480_, Items.f_42481_, Items.f_42482_, Items.f_42483_,
        Items.f_42393_, Items.f_42396_
    };
    
    @SubscribeEvent
    public void onLivingDrops(LivingDropsEvent event) {
        // Only mobs that ModUtils counts as raiders qualify; anything else keeps its normal drops.
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!ModUtils.isRaider(mob)) return;

        // These checks run before the drop list is cleared, so a raider killed by a non-player, or
        // one without the structure mark, keeps its normal loot.
        Entity killer = event.getSource().m_7639_();
        if (!(killer instanceof Player player)) return;

        // Лут только с рейдеров строения. Без пометки — ваниль, PZC не дропает.
        if (mob.getPersistentData().m_128461_("pzc_raider_structure").isEmpty()) return;

        // Полностью заменяем дроп моба — только наш лут
        event.getDrops().clear();

        // All rolls use the mob's own random source.
        RandomSource rand = mob.m_217043_();
        Level level = mob.m_9236_();

        // The boss flag picks the drop table. A leader still rolls the regular raider table, and
        // both flags only add the support loot.
        boolean isBoss = mob.getPersistentData().m_128471_("pzc_raider_boss");
        boolean isLeader = mob.getPersistentData().m_128471_("pzc_raider_leader");

        ItemStack drop = isBoss ? createBossDrop(player, rand) : createRaiderDrop(player, rand);
        addDrop(event, mob, level, drop);

        if (isBoss || isLeader) {
            addSupportLoot(event, mob, level, rand);
        }

        // The label prefers boss over leader when both flags are set.
        if (PZCConfig.enableDebugLogging) {
            LOGGER.info("{} {} убит, дроп: {}", isBoss ? "Босс" : isLeader ? "Лидер" : "Разбойник", mob, drop);
        }
    }

    /**
     * Дополнительный лут боссов и лидеров: 1-2 скилл-книги,
     * 1-2 драгоценных камня и ещё один бонусный предмет.
     */
    private static void addSupportLoot(LivingDropsEvent event, Mob mob, Level level, RandomSource rand) {
        // One plus a random value below 2, giving one or two books as the inline note says.
        int bookCount = 1 + rand.m_188503_(2); // 1-2 книги
        for (int i = 0; i < bookCount; i++) {
            addDrop(event, mob, level, DropHandler.getRandomSkillBook(rand));
        }
        // Either gem is picked with even odds, and the stack holds one or two of it.
        Item gem = rand.m_188499_() ? Items.f_42415_ : Items.f_42616_;
        addDrop(event, mob, level, new ItemStack(gem, 1 + rand.m_188503_(2)));
        // The bonus item always drops as a single stack and does not depend on any roll.
        addDrop(event, mob, level, new ItemStack(Items.f_42747_));
    }

    /**
     * Создаёт обычный дроп с разбойника.
     * 90% железо/кожа, 10% алмаз; 60% → RARE, иначе EPIC.
     */
    private static ItemStack createRaiderDrop(Player player, RandomSource rand) {
        // The pool roll and the index roll are separate. With the 12-entry pool, each item has 0.9
        // / 12 = 7.5% odds.
        Item[] itemPool = rand.m_188501_() < 0.90F ? IRON_LEATHER_ITEMS : DIAMOND_ITEMS;
        ItemStack stack = new ItemStack(itemPool[rand.m_188503_(itemPool.length)]);

        // The tier roll does not depend on the pool, so a diamond item can still come out RARE.
        ItemTier tier = rand.m_188501_() < 0.60F ? ItemTier.RARE : ItemTier.EPIC;
        TierManager.setTier(stack, tier);

        // Only regular drops get luck-based durability; boss drops have their damage reset
        // instead.
        LuckHelper.applyFoundItemDurability(player, stack, rand);

        return stack;
    }
    
    /**
     * Создаёт дроп с босса.
     * 90% алмаз, 10% незерит; 90% → EPIC, иначе LEGENDARY.
     */
    private static ItemStack createBossDrop(Player player, RandomSource rand) {
        Item[] itemPool = rand.m_188501_() < 0.90F ? BOSS_DIAMOND_ITEMS : BOSS_NETHERITE_ITEMS;
        ItemStack stack = new ItemStack(itemPool[rand.m_188503_(itemPool.length)]);

        // LEGENDARY is the remaining 10%, rolled apart from the pool choice.
        ItemTier tier = rand.m_188501_() < 0.90F ? ItemTier.EPIC : ItemTier.LEGENDARY;
        TierManager.setTier(stack, tier);
        // Предметы с босса всегда целые
        stack.m_41721_(0);

        return stack;
    }
    
    /**
     * Null or empty stacks are skipped, so callers can pass whatever a generator returns.
     */
    private static void addDrop(LivingDropsEvent event, Mob mob, Level level, ItemStack stack) {
        if (stack == null || stack.m_41619_()) return;
        event.getDrops().add(new ItemEntity(level, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), stack));
    }
}
