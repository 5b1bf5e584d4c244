/*
 * Exercises what happens when raiders join a level: scaling by the player's threat, goal
 * replacement, leader naming, and zombies gaining a goal against raiders. It also checks raider
 * loot. Raiders are built by tagging mob persistent data with a site key and an optional leader or
 * boss flag. `killAndCollect` kills one mob and removes every dropped item entity from the level,
 * so each call sees only its own drops.
 */
package com.example.examplemod.raider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.progression.ProgressionCapabilities;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;
import com.example.examplemod.util.ModUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.RangedCrossbowAttackGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Raiders joining the level (goals, scaling, names) and their loot. */
class RaiderJoinAndLootTest {
    /**
     * Lists each goal's simple class name in the selector's iteration order, so assertions can
     * compare whole goal lists by name.
     */
    static List<String> goals(GoalSelector selector) {
        List<String> out = new ArrayList<>();
        selector.m_148105_().forEach(w -> out.add(w.m_26015_().getClass().getSimpleName()));
        return out;
    }

    @Test
    void aJoiningRaiderGetsItsGoalsItsScalingOnceAndItsName() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            // Strength 48000 gives threat 25 (the calm stage, no mutants): health and damage x1.375.
            game.player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElseThrow()
                    .setPoints(SkillType.STRENGTH, 48000);
            // The pillager is configured and tagged as a leader before it joins the level, so the
            // join handling sees the tag and the extra goal.
            Pillager pillager = EntityType.f_20513_.m_20615_(level);
            pillager.m_7678_(5.5, 64, 5.5, 0, 0);
            pillager.f_21345_.m_25352_(3, new RangedCrossbowAttackGoal<>(pillager, 1.0, 8.0F)); // the game's own
            pillager.getPersistentData().m_128379_(RaiderManager.LEADER_TAG, true);
            level.m_7967_(pillager);

            // 33 = 24 × 1.375 for health and 6.875 = 5 × 1.375 for damage: the threat multiplier
            // applied once to base values of 24 and 5.
            assertEquals(33.0, pillager.m_21051_(Attributes.f_22276_).m_22115_(), 1e-6);
            // Current health matches the raised maximum, so health is raised along with the
            // attribute.
            assertEquals(33.0F, pillager.m_21223_(), 1e-4);
            assertEquals(6.875, pillager.m_21051_(Attributes.f_22281_).m_22115_(), 1e-6);
            // The crossbow goal added at priority 3 is absent under its own class name, and the
            // selector holds exactly these two goals in this order.
            assertEquals(List.of("RaiderStayInsideGoal", "RaiderCrossbowGoal"), goals(pillager.f_21345_));
            assertEquals(List.of("RaiderTargetInfectedGoal"), goals(pillager.f_21346_));
            assertTrue(pillager.m_7755_().toString().contains("'entity.pzc.raider.leader_name'"));

            // Loaded again from disk: nothing stacks.
            level.removeEntity(pillager);
            // Removing the entity and adding it again mimics a reload. The health stays at 33 and
            // the count stays at 2, showing that neither the scaling nor the goals are applied a
            // second time.
            level.addEntity(pillager, true);
            assertEquals(33.0, pillager.m_21051_(Attributes.f_22276_).m_22115_(), 1e-6);
            assertEquals(2, pillager.f_21345_.m_148105_().size());

            Zombie zombie = EntityType.f_20501_.m_20615_(level);
            Zombie ender = EntityType.f_20501_.m_20615_(level);
            // Only the mob carrying the ender-zombie tag is left without the goal that targets
            // raiders; an untagged zombie gets it.
            ender.getPersistentData().m_128379_(ModUtils.ENDER_ZOMBIE_TAG, true);
            level.m_7967_(zombie);
            level.m_7967_(ender);
            assertTrue(goals(zombie.f_21346_).contains("InfectedTargetRaidersGoal"));
            assertFalse(goals(ender.f_21346_).contains("InfectedTargetRaidersGoal"));
        }
    }

    /**
     * The huge damage makes the kill certain. A null killer switches to a generic kill source,
     * which gives the no-player case.
     */
    static List<ItemStack> killAndCollect(ServerLevel level, Mob mob, Player killer) {
        mob.m_7678_(7.5, 64, 7.5, 0, 0);
        level.m_7967_(mob);
        mob.m_6469_(killer == null ? mob.m_269291_().genericKill() : mob.m_269291_().playerAttack(killer), 1000.0F);
        List<ItemStack> drops = new ArrayList<>();
        for (Entity e : level.m_8583_()) {
            if (e instanceof ItemEntity item) {
                drops.add(item.m_32055_());
                // Each collected item entity is removed, so later calls in the same test don't
                // count earlier drops.
                item.m_146870_();
            }
        }
        return drops;
    }

    static Mob raider(ServerLevel level, String flag) {
        Mob mob = EntityType.f_20493_.m_20615_(level);
        // "PILLAGER_OUTPOST@0,0" is a site key in the form type@x,z; its presence is what makes
        // the mob a site raider for the loot rules.
        mob.getPersistentData().m_128359_(RaiderManager.RAIDER_TAG, "PILLAGER_OUTPOST@0,0");
        if (flag != null) mob.getPersistentData().m_128379_(flag, true);
        return mob;
    }

    @Test
    void aSiteRaiderKilledByAPlayerDropsTieredGearAndLeadersAlsoBooksAndGems() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            List<ItemStack> plain = killAndCollect(level, raider(level, null), game.player);
            // An ordinary raider yields exactly one stack, whose tier is RARE or EPIC.
            assertEquals(1, plain.size());
            assertTrue(Set.of(ItemTier.RARE, ItemTier.EPIC).contains(TierManager.getTier(plain.get(0))));

            List<ItemStack> leader = killAndCollect(level, raider(level, RaiderManager.LEADER_TAG), game.player);
            // A leader yields four or five stacks, and among them must be items of both checked
            // kinds.
            assertTrue(leader.size() == 4 || leader.size() == 5, leader.toString());
            assertTrue(leader.stream().anyMatch(s -> s.m_41720_() == Items.f_42747_));
            assertTrue(leader.stream().anyMatch(s -> s.m_41720_() == Items.f_42415_ || s.m_41720_() == Items.f_42616_));

            // The boss's first drop must be EPIC or LEGENDARY and carry a damage value of 0.
            ItemStack bossDrop = killAndCollect(level, raider(level, RaiderManager.BOSS_TAG), game.player).get(0);
            assertTrue(Set.of(ItemTier.EPIC, ItemTier.LEGENDARY).contains(TierManager.getTier(bossDrop)));
            assertEquals(0, bossDrop.m_41773_());

            // Mistake: no player behind the kill, or a raider of no site: none of the mod's loot.
            assertTrue(killAndCollect(level, raider(level, RaiderManager.LEADER_TAG), null).isEmpty());
            // This mob never gets the raider tag, so it belongs to no site and drops none of the
            // mod's loot.
            assertTrue(killAndCollect(level, EntityType.f_20493_.m_20615_(level), game.player).isEmpty());
        }
    }
}
