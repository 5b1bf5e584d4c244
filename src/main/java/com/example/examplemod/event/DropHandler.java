/*
 * Replaces the loot of zombie-type mobs killed by a player with custom drops, and wipes the loot
 * of any entity carrying the sacred-torch kill mark. onLivingDrops runs its checks in order: the
 * torch mark, the Mob and zombie-type checks, and killer resolution. Only then does it clear the
 * vanilla list and branch into an ender-zombie drop, or into a capped resource pool followed by
 * either a leader package or the mutant and Drowned rolls. Many percentage rolls go through
 * LuckHelper.finalChance with a looting bonus and the killer's luck nodes. Every item is placed by
 * addDrop as an ItemEntity at the mob's position, and addRandomStacks caps how many items from a
 * candidate list land.
 */
package com.example.examplemod.event;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.dragon.DragonData;
import com.example.examplemod.guardian.GuardianData;
import com.example.examplemod.lich.LichData;
import com.example.examplemod.progression.LuckHelper;
import com.example.examplemod.registry.ModItems;
import com.example.examplemod.threat.ThreatAffix;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;
import com.example.examplemod.util.ModUtils;
import com.example.examplemod.warden.WardenData;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

public class DropHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public void onLivingDrops(LivingDropsEvent event) {
        LivingEntity killed = event.getEntity();

        // The mark is read with m_128471_. When it holds, the whole drop list is cleared and the
        // key is removed with m_128473_ so it does not stay in the entity's data. This runs before
        // the Mob and zombie checks, so it applies to any living entity.
        if (killed.getPersistentData().m_128471_("pzc_sacred_torch_kill")) {
            event.getDrops().clear();
            killed.getPersistentData().m_128473_("pzc_sacred_torch_kill");
            return;
        }

        // Entities that are not Mobs, or not zombie types, keep their vanilla drops unchanged,
        // because the list is only cleared further down.
        if (!(killed instanceof Mob mob)) return;
        if (!ModUtils.isZombieType(mob)) return;

        // The killer is resolved from the damage source's m_7639_(). When resolveKiller yields
        // null the method returns before the clear, so kills it cannot attribute to a player keep
        // vanilla loot.
        Player player = ModUtils.resolveKiller(event.getSource().m_7639_());
        if (player == null) return;

        // rand is the RandomSource from mob.m_217043_(). It drives every roll, and it also seeds
        // the java.util.Random used for shuffles and for the random tiered base item.
        RandomSource rand = mob.m_217043_();
        Level level = mob.m_9236_();

        // From here on the vanilla drops are gone; everything the player receives is added back
        // through addDrop.
        event.getDrops().clear();

        // Ender zombies get at most one item and return before luck, looting and affixes are read,
        // so none of those raise their drop.
        if (ModUtils.isEnderZombie(mob)) {
            ItemStack enderDrop = createEnderZombieDrop(player, rand);
            if (!enderDrop.m_41619_()) addDrop(event, mob, level, enderDrop);
            if (PZCConfig.enableDebugLogging)
                LOGGER.info("Эндер-зомби {} выронил: {}", mob, enderDrop);
            return;
        }

        int luckNodes = LuckHelper.getLuckNodes(player);
        int looting = EnchantmentHelper.m_44930_(player);
        // Each looting level adds 0.05 to the bonus fed to finalChance, so looting 3 gives 0.15f.
        // Some rolls scale this down further by 0.5, 0.2 or 0.1.
        float lootingBonus = looting * 0.05f;

        ThreatAffix affix = ThreatAffix.getAffix(mob);
        // Any affix other than NONE counts as a mutant, so DANGEROUS_LEADER is both a mutant and,
        // for leaders, the stronger variant.
        boolean isAffixMutant = affix != ThreatAffix.NONE;
        boolean isDangerousLeader = affix == ThreatAffix.DANGEROUS_LEADER;

        // Ресурсы
        List<ItemStack> resourcePool = createResourcePool(mob, rand, looting + (isAffixMutant ? 1 : 0));
        // Mutants get one extra effective looting level for resource counts and may keep three
        // pool stacks instead of two. A Drowned pool holds four stacks, so a normal Drowned drops
        // two of them at random; a plain Zombie pool holds only two, so the cap never trims it.
        int maxResourceTypes = isAffixMutant ? 3 : 2;
        addRandomStacks(event, mob, level, resourcePool, maxResourceTypes, rand);

        // === ЛИДЕР ГРУППЫ ===
        if (mob.getPersistentData().m_128471_("pzc_leader")) {
            // Leaders take this whole branch and return at its end, so the mutant skill-book roll
            // and the non-leader Drowned consumables below never apply to them. The resource drop
            // above still does.
            if (PZCConfig.enableDebugLogging)
                LOGGER.info("Лидер группы {} убит (Опасный: {}), выдаём лидерский дроп",
                        mob, isDangerousLeader);

            // Призывные предметы боссов
            if (mob instanceof Husk && mob.m_9236_() instanceof ServerLevel serverLevel) {
                // Each boss call item needs the matching mob class, a ServerLevel, that boss's
                // saved data reporting hasEverWon(), and a flat 0.5 roll that luck and looting do
                // not touch.
                if (WardenData.get(serverLevel).hasEverWon() && rand.m_188501_() < 0.5f)
                    addDrop(event, mob, level, new ItemStack(ModItems.WARDEN_CALL.get()));
            }
            if (mob instanceof Drowned && mob.m_9236_() instanceof ServerLevel guardianLevel) {
                if (GuardianData.get(guardianLevel).hasEverWon() && rand.m_188501_() < 0.5f)
                    addDrop(event, mob, level, new ItemStack(ModItems.GUARDIAN_CALL.get()));
            }
            if (mob instanceof WitherSkeleton && mob.m_9236_() instanceof ServerLevel lichLevel) {
                if (LichData.get(lichLevel).hasEverWon() && rand.m_188501_() < 0.5f)
                    addDrop(event, mob, level, new ItemStack(ModItems.LICH_CALL.get()));
            }
            // The dragon call keys on the affix rather than the mob class, so a dangerous Drowned
            // leader can roll both the guardian call and the dragon call on one kill.
            if (ThreatAffix.hasAffix(mob, ThreatAffix.DANGEROUS_LEADER)
                    && mob.m_9236_() instanceof ServerLevel dragonLevel) {
                if (DragonData.get(dragonLevel).hasEverWon() && rand.m_188501_() < 0.5f)
                    addDrop(event, mob, level, new ItemStack(ModItems.DRAGON_CALL.get()));
            }

            // Лидерское экипированное оружие — выпадает только ОДИН из кандидатов
            List<ItemStack> equipmentCandidates = new ArrayList<>();
            float baseTierChance = (float) PZCConfig.leaderTieredDropChance;
            // Dangerous leaders add a flat 0.1 to the configured base before luck is applied, so a
            // config value of 0.2 becomes 0.3.
            if (isDangerousLeader) baseTierChance += 0.1f;

            // Skeletons and Drowned each get their own roll for a specific weapon, and every
            // leader gets one more roll for a random tiered item. Each roll adds at most one
            // candidate, so up to two candidates can collect here.
            if (mob instanceof Skeleton) {
                float chance = LuckHelper.finalChance(baseTierChance, lootingBonus, luckNodes);
                if (rand.m_188501_() < chance) {
                    net.minecraft.world.item.Item rangedWeapon = rand.m_188499_()
                            ? net.minecraft.world.item.Items.f_42411_
                            : net.minecraft.world.item.Items.f_42717_;
                    equipmentCandidates.add(createTieredSpecificItem(player, rangedWeapon, rand));
                }
            }

            if (mob instanceof Drowned) {
                float chance = LuckHelper.finalChance(baseTierChance, lootingBonus, luckNodes);
                if (rand.m_188501_() < chance)
                    equipmentCandidates.add(createTieredSpecificItem(player,
                            net.minecraft.world.item.Items.f_42713_, rand));
            }

            float tieredChance = LuckHelper.finalChance(baseTierChance, lootingBonus, luckNodes);
            if (rand.m_188501_() < tieredChance)
                equipmentCandidates.add(createRandomTieredLoot(player, rand));

            boolean equipmentDropped = false;
            if (!equipmentCandidates.isEmpty()) {
                // Only one candidate drops, chosen by an index from m_188503_ over the list size.
                // A leader that passed two rolls therefore still drops a single item here.
                ItemStack selectedEquipment = equipmentCandidates.get(rand.m_188503_(equipmentCandidates.size()));
                addDrop(event, mob, level, selectedEquipment);
                equipmentDropped = true;
            }

            // Трофейщик 2★ — второй предмет только если уже выпал экипированный
            if (equipmentDropped && LuckHelper.hasStar(player, 2) && rand.m_188501_() < 0.2f) {
                if (PZCConfig.enableDebugLogging)
                    LOGGER.info("Трофейщик 2★: второй тированный предмет с лидера {}", mob);
                addDrop(event, mob, level, createRandomTieredLoot(player, rand));
            }

            // Лидерские расходники
            List<ItemStack> rareCandidates = new ArrayList<>();
            // Each consumable rolls on its own and every hit becomes a candidate. addRandomStacks
            // then keeps only one of the hits, or two for a dangerous leader.
            float chance = LuckHelper.finalChance(0.09f, lootingBonus, luckNodes);
            if (rand.m_188501_() < chance)
                rareCandidates.add(new ItemStack(net.minecraft.world.item.Items.f_42584_));
            chance = LuckHelper.finalChance(0.08f, lootingBonus, luckNodes);
            if (rand.m_188501_() < chance)
                rareCandidates.add(new ItemStack(net.minecraft.world.item.Items.f_42714_, rand.m_188503_(2) + 1));
            chance = LuckHelper.finalChance(0.05f, lootingBonus, luckNodes);
            if (rand.m_188501_() < chance)
                rareCandidates.add(new ItemStack(Items.f_42585_));
            chance = LuckHelper.finalChance(0.05f, lootingBonus, luckNodes);
            if (rand.m_188501_() < chance)
                rareCandidates.add(new ItemStack(Items.f_42586_));
            chance = LuckHelper.finalChance(0.09f, lootingBonus, luckNodes);
            if (rand.m_188501_() < chance)
                rareCandidates.add(new ItemStack(Items.f_42593_, rand.m_188503_(2) + 1));
            // This roll takes half the looting bonus, so looting lifts it less than the other
            // consumables.
            chance = LuckHelper.finalChance(0.04f, lootingBonus * 0.5f, luckNodes);
            if (rand.m_188501_() < chance)
                rareCandidates.add(new ItemStack(Items.f_42748_));
            // Drowned and WitherSkeleton leaders each add one class-specific candidate to the same
            // capped list.
            if (mob instanceof Drowned) {
                chance = LuckHelper.finalChance(0.02f, lootingBonus, luckNodes);
                if (rand.m_188501_() < chance)
                    rareCandidates.add(new ItemStack(Items.f_42716_));
            }
            if (mob instanceof WitherSkeleton) {
                chance = LuckHelper.finalChance(0.04f, lootingBonus, luckNodes);
                if (rand.m_188501_() < chance)
                    rareCandidates.add(new ItemStack(Items.f_42679_));
            }

            int maxRareCount = isDangerousLeader ? 2 : 1;
            addRandomStacks(event, mob, level, rareCandidates, maxRareCount, rand);

            // === Книга навыка с лидера ===
            // Базовая вероятность: опасные лидеры — 2.5%, обычные — 1%
            float baseBookChance = isDangerousLeader ? 0.025f : 0.01f;
            // The skill book uses only a fifth of the looting bonus, so looting 3 contributes
            // 0.03f instead of 0.15f.
            float bookChance = LuckHelper.finalChance(baseBookChance, lootingBonus * 0.2f, luckNodes);
            if (rand.m_188501_() < bookChance) {
                ItemStack skillBook = getRandomSkillBook(rand);
                addDrop(event, mob, level, skillBook);
                if (PZCConfig.enableDebugLogging)
                    LOGGER.info("С лидера {} выпала книга навыка: {}", mob,
                            skillBook.m_41786_().getString());
            }

            return;
        }

        // === МУТАНТ — иногда может выбить книгу навыка (базовая вероятность 0.5%) ===
        if (isAffixMutant) {
            // Non-leader mutants use a tenth of the looting bonus on a 0.005 base, and the book
            // comes on top of the resource drop.
            float mutantBookChance = LuckHelper.finalChance(0.005f, lootingBonus * 0.1f, luckNodes);
            if (rand.m_188501_() < mutantBookChance) {
                ItemStack skillBook = getRandomSkillBook(rand);
                addDrop(event, mob, level, skillBook);
                if (PZCConfig.enableDebugLogging)
                    LOGGER.info("С мутанта {} выпала редкая книга навыка: {}", mob,
                            skillBook.m_41786_().getString());
            }
        }

        // Рядовые расходники
        if (mob instanceof Drowned) {
            // A non-leader Drowned drops at most one of these two consumables, even when both
            // rolls hit.
            List<ItemStack> rareCandidates = new ArrayList<>();
            float chance = LuckHelper.finalChance(0.04f, lootingBonus * 0.5f, luckNodes);
            if (rand.m_188501_() < chance)
                rareCandidates.add(new ItemStack(Items.f_42715_));
            chance = LuckHelper.finalChance(0.01f, lootingBonus * 0.2f, luckNodes);
            if (rand.m_188501_() < chance)
                rareCandidates.add(new ItemStack(Items.f_41903_));
            addRandomStacks(event, mob, level, rareCandidates, 1, rand);
        }
    }

    // ========== Утилиты ==========

    private static final Item[] ENDER_DIAMOND_ITEMS = {
            Items.f_42388_, Items.f_42390_, Items.f_42391_,
            Items.f_42389_, Items.f_42392_,
            Items.f_42472_, Items.f_42473_,
            Items.f_42474_, Items.f_42475_,
            Items.f_42411_, Items.f_42717_
    };

    /**
     * This pool is used when the first roll in createEnderZombieDrop is not below 0.9f. The other
     * pool holds eleven items and this one holds nine, and the item is picked from the pool by
     * index.
     */
    private static final Item[] ENDER_NETHERITE_ITEMS = {
            Items.f_42393_, Items.f_42395_, Items.f_42396_,
            Items.f_42394_, Items.f_42397_,
            Items.f_42480_, Items.f_42481_,
            Items.f_42482_, Items.f_42483_
    };

    /**
     * Pool, item and tier are three separate rolls, so any item in either pool can carry either
     * tier. Unlike the leader tiered items, no tryUpgradeFoundItem step runs here; only the
     * durability adjustment follows.
     */
    private static ItemStack createEnderZombieDrop(Player player, RandomSource rand) {
        Item[] pool = rand.m_188501_() < 0.9f ? ENDER_DIAMOND_ITEMS : ENDER_NETHERITE_ITEMS;
        ItemStack stack = new ItemStack(pool[rand.m_188503_(pool.length)]);
        // 90% → EPIC, 10% → LEGENDARY
        ItemTier tier = rand.m_188501_() < 0.9f ? ItemTier.EPIC : ItemTier.LEGENDARY;
        TierManager.setTier(stack, tier);
        LuckHelper.applyFoundItemDurability(player, stack, rand);
        return stack;
    }

    /** Возвращает одну случайную книгу навыка. */
    public static net.minecraft.world.item.ItemStack getRandomSkillBook(
            net.minecraft.util.RandomSource rand) {
        // The array is rebuilt from the registry suppliers on every call, and one of its nine
        // books is taken by index.
        Item[] books = {
                ModItems.SKILL_BOOK_STRENGTH.get(),
                ModItems.SKILL_BOOK_AGILITY.get(),
                ModItems.SKILL_BOOK_ACCURACY.get(),
                ModItems.SKILL_BOOK_VITALITY.get(),
                ModItems.SKILL_BOOK_LUCK.get(),
                // Профессиональные навыки
                ModItems.SKILL_BOOK_BLACKSMITHING.get(),
                ModItems.SKILL_BOOK_FARMING.get(),
                ModItems.SKILL_BOOK_ANIMAL_HUSBANDRY.get(),
                ModItems.SKILL_BOOK_MINING.get()
        };
        Item selectedBook = books[rand.m_188503_(books.length)];
        return new net.minecraft.world.item.ItemStack(selectedBook);
    }

    /**
     * Every pool starts with a flesh stack and then adds stacks by mob class. A count of the form
     * m_188503_(2) + 1 gets a further m_188503_(looting + 1) when looting is positive; with
     * looting 2, draws of 1 and 2 give 2 + 2 = 4. Mobs that match no branch get only the flesh
     * stack.
     */
    private static List<ItemStack> createResourcePool(Mob mob, RandomSource rand, int looting) {
        List<ItemStack> result = new ArrayList<>();
        int fleshCount = rand.m_188503_(2) + 1;
        if (looting > 0) fleshCount += rand.m_188503_(looting + 1);
        result.add(new ItemStack(Items.f_42583_, fleshCount));

        if (mob instanceof Skeleton) {
            int arrowCount = rand.m_188503_(3) + 1;
            if (looting > 0) arrowCount += rand.m_188503_(looting + 1);
            result.add(new ItemStack(Items.f_42412_, arrowCount));
        } else if (mob instanceof Creeper) {
            result.add(new ItemStack(Items.f_42403_, rand.m_188503_(2) + 1));
            int magmaCount = rand.m_188503_(2) + 1;
            if (looting > 0) magmaCount += rand.m_188503_(looting + 1);
            result.add(new ItemStack(Items.f_42542_, magmaCount));
        } else if (mob instanceof Zombie && !(mob instanceof ZombieVillager)
                && !(mob instanceof ZombifiedPiglin) && !(mob instanceof Drowned)
                && !(mob instanceof Husk)) {
            // The exclusions keep Zombie subclasses such as ZombieVillager and Husk out of this
            // branch, so their own branches below can match.
            int boneCount = rand.m_188503_(2) + 1;
            if (looting > 0) boneCount += rand.m_188503_(looting + 1);
            result.add(new ItemStack(Items.f_42500_, boneCount));
        } else if (mob instanceof ZombieVillager) {
            int stringCount = rand.m_188503_(2) + 1;
            if (looting > 0) stringCount += rand.m_188503_(looting + 1);
            result.add(new ItemStack(Items.f_42401_, stringCount));
            result.add(new ItemStack(Items.f_42501_, rand.m_188503_(2) + 1));
        } else if (mob instanceof Husk) {
            int slimeCount = rand.m_188503_(2) + 1;
            if (looting > 0) slimeCount += rand.m_188503_(looting + 1);
            result.add(new ItemStack(Items.f_42518_, slimeCount));
        } else if (mob instanceof ZombifiedPiglin) {
            // Neither stack here scales with looting, and the same holds for all three Drowned
            // stacks.
            result.add(new ItemStack(Items.f_42591_));
            result.add(new ItemStack(Items.f_42525_, rand.m_188503_(3) + 1));
        } else if (mob instanceof Drowned) {
            result.add(new ItemStack(Items.f_151052_, rand.m_188503_(2) + 1));
            result.add(new ItemStack(Items.f_42695_, rand.m_188503_(3) + 1));
            result.add(new ItemStack(Items.f_42696_, rand.m_188503_(2) + 1));
        }
        return result;
    }

    private static void addRandomStacks(LivingDropsEvent event, Mob mob, Level level,
            List<ItemStack> candidates, int maxTypes, RandomSource rand) {
        // Null or empty candidates, or a cap of zero or less, add nothing.
        if (candidates == null || candidates.isEmpty() || maxTypes <= 0) return;
        List<ItemStack> shuffled = new ArrayList<>(candidates);
        // The copy is shuffled so the caller's list keeps its order. Collections.shuffle needs a
        // java.util.Random, so one is seeded from rand.m_188505_() to keep the outcome tied to the
        // mob's RandomSource. With four candidates and maxTypes 2, the first two of the shuffled
        // copy drop.
        Collections.shuffle(shuffled, new Random(rand.m_188505_()));
        int amount = Math.min(maxTypes, shuffled.size());
        for (int i = 0; i < amount; i++) addDrop(event, mob, level, shuffled.get(i));
    }

    private static void addDrop(LivingDropsEvent event, Mob mob, Level level, ItemStack stack) {
        // Null and empty stacks are skipped, so callers can pass whatever a builder returned. Each
        // accepted stack becomes an ItemEntity at the mob's coordinates read through m_20185_,
        // m_20186_ and m_20189_.
        if (stack == null || stack.m_41619_()) return;
        event.getDrops().add(new ItemEntity(level, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), stack));
    }

    /**
     * Создаём конкретный предмет и назначаем ему тир выше обычного.
     */
    private static ItemStack createTieredSpecificItem(Player player,
            net.minecraft.world.item.Item item, RandomSource rand) {
        // All three steps change the same stack in place, in the order tier, luck upgrade,
        // durability. createRandomTieredLoot repeats this sequence on a random base item.
        ItemStack stack = new ItemStack(item);
        ModUtils.assignNonCommonTier(stack, rand);
        LuckHelper.tryUpgradeFoundItem(player, stack, rand);
        LuckHelper.applyFoundItemDurability(player, stack, rand);
        return stack;
    }

    private static ItemStack createRandomTieredLoot(Player player, RandomSource rand) {
        // TierManager takes a java.util.Random, so one is seeded from rand; the tier and luck
        // steps that follow use rand itself.
        Random random = new Random(rand.m_188505_());
        Item randomItem = TierManager.getRandomTieredItemBase(random);
        ItemStack stack = new ItemStack(randomItem);
        ModUtils.assignNonCommonTier(stack, rand);
        LuckHelper.tryUpgradeFoundItem(player, stack, rand);
        LuckHelper.applyFoundItemDurability(player, stack, rand);
        return stack;
    }
}
