/*
 * Checks what dying mobs drop and how a zombie hit on a shield-holding player is answered, each
 * test building its own TestGame and closing it in try-with-resources. The kill helper gathers
 * drops from a box around the mob, and items turns them into a set of item types. Tests mark
 * zombies as leaders, ender zombies or sacred-torch kills through persistent-data flags before
 * killing them. Static PZCConfig fields changed by a test are reset in finally, because they
 * outlive the game and would leak into later tests.
 */
package com.example.examplemod.event;

import static com.example.examplemod.TestGame.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.TestGame;
import com.example.examplemod.registry.ModItems;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;
import com.example.examplemod.warden.WardenData;

import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Zombie loot, non-player kills, shield thorns. */
class ZombieLootTest {
    /** Kills the mob with a hit from the source and returns what it dropped. */
    private static List<ItemStack> kill(Mob mob, DamageSource source) {
        // 1000 is far above any health these tests give a mob, so the single hit is lethal.
        mob.m_6469_(source, 1000.0F);
        double x = mob.m_20185_();
        double z = mob.m_20189_();
        // Only item entities within one block on x and z and between y 63 and 66 are collected,
        // which fits mobs spawned at y 64. Tests spawn their mobs 4 or 10 blocks apart so one
        // kill's box never sweeps up another's drops.
        return mob.m_9236_().m_6443_(ItemEntity.class, new AABB(x - 1, 63, z - 1, x + 1, 66, z + 1), e -> true)
                .stream().map(ItemEntity::m_32055_).toList();
    }

    private static Set<Item> items(List<ItemStack> drops) {
        // Set.copyOf drops counts and order, so a comparison checks which item types fell, not how
        // many of each.
        return Set.copyOf(drops.stream().map(ItemStack::m_41720_).toList());
    }

    @Test
    void aPlayersZombieKillDropsTheModsPools() {
        // 1.0 makes the leader's tiered drop certain instead of random, so the leader assertion
        // below cannot fail by chance.
        PZCConfig.leaderTieredDropChance = 1.0;
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            DamageSource byPlayer = game.player.m_269291_().playerAttack(game.player);
            // A plain zombie killed by the player must drop exactly these two item types, no more
            // and no fewer.
            assertEquals(Set.of(Items.f_42583_, Items.f_42500_), items(kill(spawn(level, EntityType.f_20501_, 20.5, 64, 0.5), byPlayer)));

            Zombie leader = spawn(level, EntityType.f_20501_, 20.5, 64, 10.5);
            leader.getPersistentData().m_128379_("pzc_leader", true);
            // Passes if at least one stack carries a tier and that tier ranks above COMMON by
            // ordinal.
            assertTrue(kill(leader, byPlayer).stream().anyMatch(s -> TierManager.hasTier(s)
                    && TierManager.getTier(s).ordinal() > ItemTier.COMMON.ordinal()));

            Zombie ender = spawn(level, EntityType.f_20501_, 20.5, 64, 20.5);
            ender.getPersistentData().m_128379_("pzc_ender_zombie", true);
            List<ItemStack> enderDrops = kill(ender, byPlayer);
            // An ender zombie drops exactly one stack, which must be diamond or netherite gear, a
            // bow or a crossbow, rated EPIC or LEGENDARY.
            assertEquals(1, enderDrops.size());
            String id = enderDrops.get(0).m_41720_().getDescriptionId();
            assertTrue(id.matches("item\\.minecraft\\.(diamond_.*|netherite_.*|bow|crossbow)"), id);
            assertTrue(Set.of(ItemTier.EPIC, ItemTier.LEGENDARY).contains(TierManager.getTier(enderDrops.get(0))));

            Zombie torched = spawn(level, EntityType.f_20501_, 20.5, 64, 30.5);
            torched.getPersistentData().m_128379_("pzc_sacred_torch_kill", true);
            // The sacred-torch flag suppresses every drop, including the usual zombie loot.
            assertTrue(kill(torched, byPlayer).isEmpty());

            // The cow is created but never added to the level; it serves only as the attacker in a
            // non-player damage source.
            Cow cow = EntityType.COW.m_20615_(level);
            List<ItemStack> vanilla = kill(spawn(level, EntityType.f_20501_, 20.5, 64, 40.5), cow.m_269291_().mobAttack(cow));
            // allMatch also holds on an empty list, so this allows the kill to drop nothing.
            assertTrue(vanilla.stream().allMatch(s -> s.m_150930_(Items.f_42583_)));
        } finally {
            // Runs even when an assertion throws, so the 1.0 chance never leaks into other tests.
            PZCConfig.leaderTieredDropChance = PZCConfig.DEFAULT_LEADER_TIERED_DROP_CHANCE;
        }
    }

    @Test
    void aLeadersBossCallItemDropsOnlyOnceThatBossWasBeaten() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            DamageSource byPlayer = game.player.m_269291_().playerAttack(game.player);
            int calls = 0;
            // Husks sit 4 blocks apart on x so their drop boxes never overlap.
            for (int i = 0; i < 16; i++) {
                if (i == 8) {
                    // With the boss not yet beaten, none of the first eight leaders may have
                    // dropped the call item.
                    assertEquals(0, calls);
                    WardenData.get(level).markEverWon();
                }
                Mob husk = spawn(level, EntityType.f_20458_, 40.5 + 4 * i, 64, 0.5);
                husk.getPersistentData().m_128379_("pzc_leader", true);
                // Seeding with i % 8 gives husks 8 to 15 the same seeds as husks 0 to 7, so the
                // second half repeats the first half's rolls with only the boss flag changed.
                husk.m_217043_().setSeed(i % 8);
                calls += (int) kill(husk, byPlayer).stream().filter(s -> s.m_150930_(ModItems.WARDEN_CALL.get())).count();
            }
            // At least one of the repeated rolls must now yield the item, so the earlier zero
            // comes from the flag and not from luck.
            assertTrue(calls > 0);
        }
    }

    @Test
    void aMonsterNotKilledByAPlayerDropsItsTieredGearAtTierZero() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            Zombie zombie = spawn(level, EntityType.f_20501_, 30.5, 64, 0.5);
            Cow cow = spawn(level, EntityType.COW, 30.5, 64, 10.5);
            for (Mob mob : List.of(zombie, cow)) {
                ItemStack sword = new ItemStack(Items.f_42388_);
                TierManager.setTier(sword, ItemTier.EPIC);
                mob.m_8061_(EquipmentSlot.MAINHAND, sword);
                // A guaranteed drop makes each mob always drop its sword, so the tier the sword
                // lands with is the only variable.
                mob.setGuaranteedDrop(EquipmentSlot.MAINHAND);
            }
            ItemStack dropped = kill(zombie, zombie.m_269291_().genericKill()).stream()
                    .filter(s -> s.m_150930_(Items.f_42388_)).findFirst().orElseThrow();
            // Killed without a player, the zombie's EPIC sword comes down at COMMON.
            assertEquals(ItemTier.COMMON, TierManager.getTier(dropped));
            // The cow keeps EPIC, so the reset applies to the zombie and not to every mob.
            assertEquals(ItemTier.EPIC, TierManager.getTier(kill(cow, cow.m_269291_().genericKill()).get(0)));
        }
    }

    @Test
    void aZombieHittingAPlayerWithAShieldTakesATenthTimesTheShieldsTierAsThornsAndNoMeleeBonus() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            Zombie zombie = spawn(level, EntityType.f_20501_, 2.5, 64, 0.5);
            // Zeroed so the zombie's health below follows only the thorns factors in the comments.
            zombie.m_21051_(Attributes.f_22284_).m_22100_(0.0);
            assertEquals(1, game.command("/pzcstats set strength 26000")); // 11 nodes: +1.1 a melee hit
            ItemStack shield = new ItemStack(Items.f_42740_);
            TierManager.setTier(shield, ItemTier.EPIC);
            ItemStack sword = new ItemStack(Items.f_42383_);
            TierManager.setTier(sword, ItemTier.EPIC);

            game.player.m_8061_(EquipmentSlot.MAINHAND, shield);
            game.player.m_6469_(zombie.m_269291_().mobAttack(zombie), 8.0F);
            // 20 - 8 = 12: holding the shield in the main hand leaves the incoming hit at its full
            // 8.
            assertEquals(12.0F, game.player.m_21223_());
            // 8 x 0.10 x 2.0 (epic)
            assertEquals(20.0F - 1.6F, zombie.m_21223_(), 1e-4);

            game.player.m_8061_(EquipmentSlot.MAINHAND, sword);
            game.player.m_8061_(EquipmentSlot.OFFHAND, shield);
            // Both invulnerability timers are cleared and the zombie is healed to 20, or the
            // second hit would be ignored or measured from a lower health.
            game.player.invulnerableTime = 0;
            zombie.m_21153_(20.0F);
            zombie.invulnerableTime = 0;
            game.player.m_6469_(zombie.m_269291_().mobAttack(zombie), 8.0F);
            // With the shield in the off hand the thorns are again 1.6; the strength bonus of 1.1
            // is not added to them.
            assertEquals(20.0F - 1.6F, zombie.m_21223_(), 1e-4);

            // The player's own hit: 4 x 2.0 (epic) + 1.1
            zombie.m_21153_(20.0F);
            zombie.invulnerableTime = 0;
            zombie.m_6469_(game.player.m_269291_().playerAttack(game.player), 4.0F);
            // 20 - 9.1 leaves 10.9, showing that the 1.1 bonus applies to the player's own melee
            // hit only.
            assertEquals(20.0F - 9.1F, zombie.m_21223_(), 1e-4);
        }
    }
}
