/*
 * Shared helpers for the mod's entity and item logic. It holds the persistent-data key strings,
 * null-tolerant checks that read boolean flags under those keys, and resolution of a killing
 * entity to a player. It also groups entity classes into raider and zombie-type sets and counts
 * zombie-type entities near a block. A 15-item pool feeds uniform random drops, and a weighted
 * roll assigns one of five tiers above common.
 */
package com.example.examplemod.util;

import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

public class ModUtils {
    /**
     * Keys into an entity's persistent data; each `is...` check below reads the boolean stored
     * under one of these.
     */
    public static final String SCALE_TAG = "pzc_scale";
    public static final String LEADER_TAG = "pzc_leader";
    public static final String ENDER_ZOMBIE_TAG = "pzc_ender_zombie";
    public static final String ZOMBIE_WARDEN_TAG = "pzc_zombie_warden";
    public static final String ZOMBIE_GUARDIAN_TAG = "pzc_zombie_guardian";
    public static final String LICH_BOSS_TAG = "pzc_lich_boss";
    public static final String DRAGON_BOSS_TAG = "pzc_dragon_boss";
    public static final String ZOMBIE_PHANTOM_TAG = "pzc_zombie_phantom";

    public static final String GROUP_ID_TAG = "pzc_group_id";
    public static final String GROUP_MAX_SIZE_TAG = "pzc_group_max_size";
    public static final String GROUP_PEAK_SIZE_TAG = "pzc_group_peak_size";
    public static final String LEADER_BASE_HEALTH_TAG = "pzc_leader_base_health";
    public static final String LEADER_BASE_DAMAGE_TAG = "pzc_leader_base_damage";

    /**
     * Pool of 15 entries read by `getRandomCommonDropItem`; each is picked with chance 1/15, and
     * listing an item twice would double its odds.
     */
    private static final net.minecraft.world.item.Item[] COMMON_DROP_ITEMS = {
            Items.f_42383_,
            Items.f_42385_,
            Items.f_42386_,
            Items.f_42411_,
            Items.f_42717_,
            Items.f_42407_, Items.f_42408_,
            Items.f_42462_, Items.f_42463_,
            Items.f_42425_, Items.f_42427_, Items.f_42428_,
            Items.f_42420_, Items.f_42422_, Items.f_42423_
    };

    /**
     * A null entity gives false without touching persistent data; the five checks below follow the
     * same pattern with their own keys.
     */
    public static boolean isEnderZombie(Entity entity) {
        return entity != null && entity.getPersistentData().m_128471_(ENDER_ZOMBIE_TAG);
    }

    public static boolean isZombieWarden(Entity entity) {
        return entity != null && entity.getPersistentData().m_128471_(ZOMBIE_WARDEN_TAG);
    }

    public static boolean isZombieGuardian(Entity entity) {
        return entity != null && entity.getPersistentData().m_128471_(ZOMBIE_GUARDIAN_TAG);
    }

    public static boolean isLichBoss(Entity entity) {
        return entity != null && entity.getPersistentData().m_128471_(LICH_BOSS_TAG);
    }

    public static boolean isDragonBoss(Entity entity) {
        return entity != null && entity.getPersistentData().m_128471_(DRAGON_BOSS_TAG);
    }

    public static boolean isZombiePhantom(Entity entity) {
        return entity != null && entity.getPersistentData().m_128471_(ZOMBIE_PHANTOM_TAG);
    }

    /**
     * 把击杀源解析为玩家：直接为玩家，或投射物 / AreaEffectCloud 的所有者为玩家；否则返回 null。
     */
    @Nullable
    public static Player resolveKiller(Entity source) {
        // Checked in order: the entity itself, then a projectile's `m_19749_` owner, then an area
        // cloud's `m_19749_` owner. A null source fails every `instanceof` and falls through to
        // null.
        if (source instanceof Player wp) return wp;
        if (source instanceof Projectile proj && proj.m_19749_() instanceof Player owner) return owner;
        if (source instanceof AreaEffectCloud cloud && cloud.m_19749_() instanceof Player cloudOwner) return cloudOwner;
        return null;
    }

    public static boolean isRaider(Entity entity) {
        // Only these three classes count as raiders here.
        return entity instanceof Pillager || entity instanceof Vindicator || entity instanceof Evoker;
    }

    public static boolean isZombieType(Entity entity) {
        // The group counted as zombie type also takes in `Skeleton`, `Creeper` and
        // `WitherSkeleton`, so `countZombiesInRadius` counts them too.
        return entity instanceof Zombie
                || entity instanceof ZombieVillager
                || entity instanceof Husk
                || entity instanceof Drowned
                || entity instanceof ZombifiedPiglin
                || entity instanceof Skeleton
                || entity instanceof Creeper
                || entity instanceof WitherSkeleton;
    }

    public static long countZombiesInRadius(ServerLevel level, BlockPos center, int radius) {
        // The box starts from the single block at `center` and is widened by `m_82400_(radius)`,
        // then filtered with `isZombieType`; the result is the number of matches.
        AABB aabb = new AABB(center).m_82400_(radius);
        List<Entity> entities = level.m_6443_(Entity.class, aabb, e -> ModUtils.isZombieType(e));
        return entities.size();
    }

    public static Item getRandomCommonDropItem(RandomSource rand) {
        // `m_188503_` is given the pool length, so the index is chosen from the 15 entries.
        return COMMON_DROP_ITEMS[rand.m_188503_(COMMON_DROP_ITEMS.length)];
    }

    public static void assignNonCommonTier(ItemStack stack, RandomSource rand) {
        // Raw weights summing to 0.4555; each is divided by the total, so they need not add to 1
        // and no common tier is ever set.
        double chanceUncommon = 0.30;
        double chanceRare = 0.10;
        double chanceEpic = 0.05;
        double chanceLegendary = 0.005;
        double chanceMythic = 0.0005;

        double total = chanceUncommon + chanceRare + chanceEpic + chanceLegendary + chanceMythic;
        double roll = rand.m_188500_();
        double cum = 0.0;

        // The roll is compared with running thresholds of about 0.6586 for uncommon, 0.8782 for
        // rare, 0.9879 for epic and 0.9989 for legendary. A roll of 0.90, for example, passes the
        // first two and lands on epic.
        cum += chanceUncommon / total;
        if (roll < cum) {
            TierManager.setTier(stack, ItemTier.UNCOMMON);
            return;
        }

        cum += chanceRare / total;
        if (roll < cum) {
            TierManager.setTier(stack, ItemTier.RARE);
            return;
        }

        cum += chanceEpic / total;
        if (roll < cum) {
            TierManager.setTier(stack, ItemTier.EPIC);
            return;
        }

        cum += chanceLegendary / total;
        if (roll < cum) {
            TierManager.setTier(stack, ItemTier.LEGENDARY);
            return;
        }

        // Any roll at or above the last threshold, about 0.11% of the range, falls through to
        // mythic without a check of its own.
        TierManager.setTier(stack, ItemTier.MYTHIC);
    }
}
