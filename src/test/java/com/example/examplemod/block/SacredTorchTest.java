/*
 * Tests of the sacred torch as a player places it. spawn puts mobs at y 60 in the torch's z 0
 * column, and game.tick advances the server. A zombie in reach must live through 60 ticks and die
 * on the 61st, leaving no item entities, and the torch goes with that kill. Placement one block
 * above AT fails and keeps the item, a cow is left alive, and a zombie that leaves the reach must
 * wait the full delay again.
 */
package com.example.examplemod.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.registry.ModBlocks;
import com.example.examplemod.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The sacred torch kills a monster that stays near it, then is gone. */
class SacredTorchTest {
    /** Torches go below sacredTorchMaxY (60), in a hollow of the flat world's stone. */
    private static final BlockPos AT = new BlockPos(40, 60, 0);

    /**
     * Creates the mob and moves it to x, y 60, z 0.5 with no rotation. z 0.5 is the middle of the
     * z 0 column the torch stands in. The mob is then added to the level.
     */
    private static Entity spawn(ServerLevel level, EntityType<?> type, double x) {
        Entity mob = type.m_20615_(level);
        mob.m_7678_(x, 60, 0.5, 0, 0);
        level.m_7967_(mob);
        return mob;
    }

    private static InteractionResult placeTorch(TestGame game, BlockPos pos) {
        // The spot is set afresh with flag 3 before placing, so BlockPlay.place clicks an empty
        // spot as it expects.
        game.server.m_129783_().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        return BlockPlay.place(game.player, ModItems.SACRED_TORCH_ITEM.get(), pos);
    }

    @Test
    void aMonsterStayingThreeSecondsDiesWithoutDropsAndTheTorchGoes() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            assertEquals(InteractionResult.CONSUME, placeTorch(game, AT));
            assertSame(ModBlocks.SACRED_TORCH_BLOCK.get(), level.m_8055_(AT).m_60734_());
            // Radius 8: the torch's block grown by 8 each way.
            Entity zombie = spawn(level, EntityType.f_20501_, AT.m_123341_() + 8.5);
            // AT is at x 40, so its block spans 40 to 41 and the reach spans 32 to 49; the zombie
            // at 48.5 is just inside. After 60 ticks, three seconds at 20 a second, it still
            // lives; it dies on the next tick.
            game.tick(60);
            assertTrue(zombie.m_6084_());
            game.tick(1);
            assertFalse(zombie.m_6084_());
            // The torch is used up, and its spot is empty.
            assertTrue(level.m_8055_(AT).m_60795_());
            // The kill dropped nothing: there is no item entity anywhere in the level.
            assertTrue(level.getEntities().stream().noneMatch(e -> e instanceof ItemEntity));
        }
    }

    @Test
    void notAboveMaxYNorForACowAndAMonsterLeavingInTimeResetsIt() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            // One block above AT the placement fails, the spot stays empty and the player still
            // holds the one torch.
            assertEquals(InteractionResult.FAIL, placeTorch(game, AT.m_7494_()));
            assertTrue(level.m_8055_(AT.m_7494_()).m_60795_());
            assertEquals(1, game.player.m_150109_().getSelected().m_41613_());

            placeTorch(game, AT);
            // The cow and the zombie stand two blocks to either side of the torch, well inside its
            // reach.
            Entity cow = spawn(level, EntityType.COW, AT.m_123341_() + 2);
            Entity zombie = spawn(level, EntityType.f_20501_, AT.m_123341_() - 2);
            game.tick(40);
            // The zombie moves to x 60, outside the 32 to 49 reach, for the next 40 ticks. That
            // makes 80 ticks in all, yet it lives, so time spent away is not counted.
            zombie.m_7678_(AT.m_123341_() + 20, 60, 0.5, 0, 0);
            game.tick(40);
            assertTrue(zombie.m_6084_() && cow.m_6084_());
            assertSame(ModBlocks.SACRED_TORCH_BLOCK.get(), level.m_8055_(AT).m_60734_());
            // Back again, it takes the full delay once more.
            zombie.m_7678_(AT.m_123341_() - 2, 60, 0.5, 0, 0);
            // Back in reach, it again lives through 60 ticks and dies on the 61st, while the cow
            // stays alive.
            game.tick(60);
            assertTrue(zombie.m_6084_());
            game.tick(1);
            assertFalse(zombie.m_6084_());
            assertTrue(cow.m_6084_());
        }
    }
}
