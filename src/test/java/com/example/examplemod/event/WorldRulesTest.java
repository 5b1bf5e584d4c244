/*
 * Checks three server rules through a TestGame. A joining player is given every recipe in the
 * 'pzc' namespace, including one added at runtime, and a plain mob spawn is refused inside the
 * bounds of an unwon guardian, warden or lich arena. A placed sacred lamp gives nearby monsters a
 * path target leading away from it. One shared checker runs the same spawn cases for each arena
 * kind, and the three arenas are 100 blocks apart on x so their bounds do not meet.
 */
package com.example.examplemod.event;

import static com.example.examplemod.TestGame.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.TestGame;
import com.example.examplemod.guardian.GuardianArenaRecord;
import com.example.examplemod.guardian.GuardianData;
import com.example.examplemod.lich.LichArenaRecord;
import com.example.examplemod.lich.LichData;
import com.example.examplemod.registry.ModBlocks;
import com.example.examplemod.tier.TierUpgradeRecipe;
import com.example.examplemod.warden.WardenArenaRecord;
import com.example.examplemod.warden.WardenData;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Recipe unlock, arena spawn bans, the sacred lamp. */
class WorldRulesTest {
    @Test
    void loginAwardsEveryModRecipe() {
        try (TestGame game = new TestGame()) {
            var recipes = game.server.m_129894_();
            // A recipe added at runtime must be awarded too, so the login grant reads the recipe
            // manager as it is at join time.
            recipes.addRecipe(new TierUpgradeRecipe(new ResourceLocation("pzc", "test_upgrade"), 0));
            // The first player is removed and a new one joins, so the grant happens at login.
            game.server.m_6846_().remove(game.player);
            ServerPlayer player = game.server.joinPlayer("Player", 4);
            Set<ResourceLocation> mod = recipes.m_44051_().stream().map(r -> r.m_6423_())
                    .filter(id -> id.m_135827_().equals("pzc")).collect(Collectors.toSet());
            assertTrue(mod.contains(new ResourceLocation("pzc", "test_upgrade")));
            // The player must know exactly the 'pzc' recipes: none missing and none from other
            // namespaces.
            assertEquals(mod, player.knownRecipes);
        }
    }

    private static <T extends Entity> T at(ServerLevel level, EntityType<T> type, BlockPos pos) {
        // The entity is made and positioned at x + 0.5 and z + 0.5, the middle of the block, but
        // is not added to the level, so the caller chooses how it is added.
        T entity = type.m_20615_(level);
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0F, 0.0F);
        return entity;
    }

    /** Inside an unwon arena a fresh zombie is refused; its boss, a wave mob and a loaded mob pass; won, all pass. */
    private static void checkArena(ServerLevel level, BlockPos centre, EntityType<?> boss, Runnable win) {
        // A plain zombie at the arena centre is refused.
        assertFalse(level.m_7967_(at(level, EntityType.f_20501_, centre)));
        // The arena's boss type is let in two blocks off the centre.
        assertTrue(level.m_7967_(at(level, boss, centre.m_7918_(2, 0, 0))));
        Zombie wave = at(level, EntityType.f_20501_, centre);
        // The pzc_arena_wave flag marks the zombie as a wave mob, which is let in.
        wave.getPersistentData().m_128379_("pzc_arena_wave", true);
        assertTrue(level.m_7967_(wave));
        // The loaded-mob path, accepted even at the centre.
        assertTrue(level.addEntity(at(level, EntityType.f_20501_, centre), true));
        // 30 blocks east is outside the ±10 box, so a plain zombie spawns there.
        assertTrue(level.m_7967_(at(level, EntityType.f_20501_, centre.m_7918_(30, 0, 0))));
        win.run();
        // Once the record is won, a plain zombie at the centre is accepted.
        assertTrue(level.m_7967_(at(level, EntityType.f_20501_, centre)));
    }

    @Test
    void freshMobsAreRefusedInsideUnwonBossArenas() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            BlockPos g = new BlockPos(2000, 64, 0);
            // Bounds span −10..+10 on x and z and −4..+16 on y around the centre, a 21 by 21
            // footprint.
            GuardianArenaRecord guardian = new GuardianArenaRecord("g", g, g.m_7918_(-10, -4, -10), g.m_7918_(10, 16, 10));
            GuardianData.get(level).putArena(guardian);
            // The win runnable sets won on the same record object stored in GuardianData.
            checkArena(level, g, EntityType.f_20563_, () -> guardian.won = true);

            BlockPos w = new BlockPos(2100, 64, 0);
            WardenArenaRecord warden = new WardenArenaRecord("w", w, w.m_7918_(-10, -4, -10), w.m_7918_(10, 16, 10));
            WardenData.get(level).putArena(warden);
            checkArena(level, w, EntityType.f_217015_, () -> warden.won = true);

            BlockPos l = new BlockPos(2200, 64, 0);
            LichArenaRecord lich = new LichArenaRecord("l", l, l.m_7918_(-10, -4, -10), l.m_7918_(10, 16, 10));
            LichData.get(level).putArena(lich);
            checkArena(level, l, EntityType.f_20496_, () -> lich.won = true);
        }
    }

    @Test
    void aSacredLampSendsMonstersWithinSixteenAwayButNotOneInItsColumn() {
        // Grouping is off for this test so only the lamp acts on the zombies' paths; finally
        // resets it to the default, not to the value it had before.
        PZCConfig.zombieGroupingEnabled = false;
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            BlockPos lamp = new BlockPos(300, 64, 300);
            level.m_7731_(lamp, ModBlocks.SACRED_LAMP_BLOCK.get().m_49966_(), 3);
            // near is 5 blocks east at the lamp's height, column stands right above the lamp, and
            // far is 17 blocks south, one past sixteen.
            Zombie near = spawn(level, EntityType.f_20501_, 305.5, 64, 300.5);
            Zombie column = spawn(level, EntityType.f_20501_, 300.5, 65, 300.5);
            Zombie far = spawn(level, EntityType.f_20501_, 300.5, 64, 317.5);
            game.tick(1);
            // The near zombie is sent 16 blocks further along the line from the lamp through it: x
            // 305 + 16 = 321. The column zombie has no horizontal direction from the lamp and gets
            // no target.
            assertEquals(new Vec3(321, 64, 300), near.m_21573_().getTarget());
            assertNull(column.m_21573_().getTarget());
            assertNull(far.m_21573_().getTarget());

            // With the lamp removed and the zombie's path cleared, ten ticks pass without a new
            // target being set.
            level.m_7471_(lamp, false);
            near.m_21573_().m_26573_();
            game.tick(10);
            assertNull(near.m_21573_().getTarget());
        } finally {
            PZCConfig.zombieGroupingEnabled = PZCConfig.DEFAULT_ZOMBIE_GROUPING_ENABLED;
        }
    }
}
