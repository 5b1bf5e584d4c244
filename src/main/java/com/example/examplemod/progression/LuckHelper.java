package com.example.examplemod.progression;

import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Luck skill rules shared by every drop and loot source. A null player counts as no luck.
 */
public final class LuckHelper {
    /**
     * Each normal Luck node is worth 2%, as a Blacksmithing node is.
     */
    private static final float BONUS_PER_NODE = 0.02f;
    /**
     * Chance per normal Luck node that a found item goes up one tier.
     */
    private static final float UPGRADE_CHANCE_PER_NODE = 0.01f;

    private LuckHelper() {
    }

    /**
     * Only normal nodes count here; stars are read through hasStar.
     */
    public static int getLuckNodes(Player player) {
        if (player == null) {
            return 0;
        }
        return player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve()
                .map(data -> data.getNormalNodeCount(SkillType.LUCK))
                .orElse(0);
    }

    public static boolean hasStar(Player player, int starLevel) {
        if (player == null) {
            return false;
        }
        return player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve()
                .map(data -> data.hasStar(SkillType.LUCK, starLevel))
                .orElse(false);
    }

    /**
     * The base chance raised by 2% of itself per node, never above 1.
     */
    public static float applyToBaseChance(float base, int nodes) {
        // Worked example: base 0.10 with 5 nodes gives 0.10 x 1.10 = 0.11; base 0.95 with 10 nodes
        // would be 1.14 and is held at 1.
        return Math.min(1.0f, base * (1.0f + BONUS_PER_NODE * nodes));
    }

    /**
     * Looting adds to the base chance before luck multiplies it.
     */
    public static float finalChance(float base, float lootingBonus, int nodes) {
        // Worked example: base 0.05 plus looting 0.03 with 5 nodes gives 0.08 x 1.10 = 0.088.
        return applyToBaseChance(base + lootingBonus, nodes);
    }

    /**
     * A tier-applicable item below mythic goes up one tier with chance 1% per node.
     */
    public static void tryUpgradeFoundItem(Player player, ItemStack stack, RandomSource random) {
        // A stack that fails either check is left untouched, and no random number is drawn.
        if (stack.m_41619_() || !TierManager.isApplicableItem(stack)) {
            return;
        }
        ItemTier tier = TierManager.getTier(stack);
        int nodes = getLuckNodes(player);
        // Mythic is excluded first, so ordinal + 1 is asked for only below it. With 10 nodes the
        // chance is 10%; with 100 or more, every roll passes.
        if (tier != ItemTier.MYTHIC && nodes > 0 && random.m_188501_() < UPGRADE_CHANCE_PER_NODE * nodes) {
            TierManager.setTier(stack, ItemTier.fromOrdinal(tier.ordinal() + 1));
        }
    }

    /**
     * Found items are worn (10..50% durability left); each node then takes 2% off that damage.
     */
    public static void applyFoundItemDurability(Player player, ItemStack stack, RandomSource random) {
        // The random wear is applied before the checks, so it happens whatever the node count.
        TierManager.applyRandomLootDurability(stack, random);
        if (stack.m_41619_() || !stack.m_41763_()) {
            return;
        }
        int nodes = getLuckNodes(player);
        // Worked example: damage 200 with 10 nodes becomes round(200 x 0.80) = 160; with no nodes
        // the damage stays as rolled.
        stack.m_41721_(Math.round(stack.m_41773_() * (1.0f - BONUS_PER_NODE * nodes)));
    }
}
