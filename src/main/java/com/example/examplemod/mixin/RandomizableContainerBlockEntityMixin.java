/*
 * Adjusts chest contents when a loot table is unpacked, in two injections on the same method. The
 * HEAD hook records in the chest's persistent data whether a loot table was present. The RETURN
 * hook runs once per chest, on the server, when a player triggered the unpack. It first lets
 * dungeon and raider fillers claim the chest, then tiers and upgrades untiered items, then may add
 * one bonus non-Common tiered item.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.dungeon.DungeonLoot;
import com.example.examplemod.progression.LuckHelper;
import com.example.examplemod.raider.RaiderLoot;
import com.example.examplemod.tier.TierManager;
import com.example.examplemod.util.ModUtils;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Chest loot: (1) random upgrades + durability for contents; (2) luck-based chance for one
 * additional tiered item to be added to the chest.
 */
@Mixin(RandomizableContainerBlockEntity.class)
public abstract class RandomizableContainerBlockEntityMixin {

    /**
     * Set before any filling or early return, so a chest is processed at most once even when
     * nothing is added.
     */
    @Unique
    private static final String PZC_CHEST_ROLL_DONE = "pzc_tiered_roll_done";

    /**
     * Written by the HEAD hook and read by the RETURN hook, because by RETURN the loot table field
     * has already been cleared.
     */
    @Unique
    private static final String PZC_FROM_LOOT_TABLE = "pzc_from_loot_table";

    // The loot table is gone once it is unpacked (a hopper may do so before any player), so its
    // presence is kept in the chest's data.
    @Inject(method = "unpackLootTable", at = @At("HEAD"))
    private void pzc$rememberLootTable(Player player, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class has no compile-time relation
        // to the target type.
        RandomizableContainerBlockEntity be = (RandomizableContainerBlockEntity) (Object) this;
        if (((RandomizableContainerBlockEntityAccessor) be).pzc$getLootTable() != null) {
            be.getPersistentData().m_128379_(PZC_FROM_LOOT_TABLE, true);
        }
    }

    @Inject(method = "unpackLootTable", at = @At("RETURN"))
    private void pzc$addTieredItemToChest(Player player, CallbackInfo ci) {
        // A null-player unpack, such as one from a hopper, leaves the HEAD marker set but not the
        // done flag, so the first player to open the chest later still gets the roll.
        if (player == null) return;
        if (player.m_9236_().f_46443_) return; // server
        RandomizableContainerBlockEntity be = (RandomizableContainerBlockEntity) (Object) this;
        if (!(be instanceof ChestBlockEntity)) return;
        Level level = be.m_58904_();
        if (level == null) return;
        CompoundTag tag = be.getPersistentData();
        if (tag.m_128471_(PZC_CHEST_ROLL_DONE)) return; // already processed
        tag.m_128379_(PZC_CHEST_ROLL_DONE, true);

        Container cont = be;
        RandomSource random = player.m_217043_();

        // Existing items: random upgrades + durability loss (skip if dungeon or raider treasure chest,
        // or if the contents were not rolled from a loot table)
        if (!(level instanceof ServerLevel dungeonServer && DungeonLoot.tryFillTreasureChest(player, dungeonServer, cont, tag))) {
            if (!(level instanceof ServerLevel raiderServer && RaiderLoot.tryFillTreasureChest(player, raiderServer, cont, tag))) {
            if (!tag.m_128471_(PZC_FROM_LOOT_TABLE)) return;
            boolean foundAny = false;
            for (int i = 0; i < cont.m_6643_(); i++) {
                ItemStack s = cont.m_8020_(i);
                if (s.m_41619_()) continue;
                foundAny = true;
                if (TierManager.isApplicableItem(s) && !TierManager.hasTier(s)) {
                    TierManager.assignRandomTier(s);
                    LuckHelper.tryUpgradeFoundItem(player, s, random);
                    LuckHelper.applyFoundItemDurability(player, s, random);
                }
            }
            // A chest that was empty after unpacking gets no bonus item.
            if (!foundAny) return;

            // Bonus tiered loot (luck-based chance)
            int nodes = LuckHelper.getLuckNodes(player);
            float base = (float) PZCConfig.chestTieredDropChance;
            // A chest flagged this way doubles the base chance before luck is applied, for example
            // 0.05 becomes 0.10.
            if (tag.m_128471_("pzc_lostcities_chest")) {
                base *= 2.0f;
            }
            float chance = LuckHelper.applyToBaseChance(base, nodes);
            // The float roll lies in [0,1), so a chance of 0.10 passes about one time in ten, and
            // any chance of 1 or more always passes.
            if (random.m_188501_() >= chance) return;

            // A java.util.Random seeded from the player's random source, for the helper that
            // expects that type.
            Item bonusItem = TierManager.getRandomTieredItemBase(new Random(random.m_188505_()));
            ItemStack stack = new ItemStack(bonusItem);
            // Bonus chest loot: never add Common.
            ModUtils.assignNonCommonTier(stack, random);
            LuckHelper.tryUpgradeFoundItem(player, stack, random);
            LuckHelper.applyFoundItemDurability(player, stack, random);

            // The bonus stack goes into the first empty slot, or stays at -1 when the chest is
            // full.
            int slot = -1;
            for (int i = 0; i < cont.m_6643_(); i++) {
                if (cont.m_8020_(i).m_41619_()) { slot = i; break; }
            }

            BlockPos pos = be.m_58899_();
            if (slot != -1) {
                cont.m_6836_(slot, stack);
            } else {
                // When the chest is full, the stack is dropped at the centre of the chest's block
                // instead of being lost.
                ItemEntity e = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack);
                level.m_7967_(e);
            }
            }
        }
    }
}
