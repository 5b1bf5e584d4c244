/*
 * Checks Farming on a TestGame server: XP for harvesting ripe crops, the four star perks (farmland
 * kept on landing, extra produce, replanting from carried seeds, bone meal refund) and the growth
 * bonus from a scarecrow. plant, age and dropped put crops on farmland and read back their age and
 * the count of nearby dropped items. The level and player random sources are seeded before each
 * chance roll, so the rolls quoted in the comments decide each outcome.
 */
package com.example.examplemod.progression;

import static com.example.examplemod.progression.SkillType.FARMING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.example.examplemod.TestGame;
import com.example.examplemod.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Farming. */
class SkillFarmingTest {
    /** A crop of that age on farmland at pos. */
    private static void plant(ServerLevel level, BlockPos pos, Block crop, int age) {
        // Farmland is placed below pos first, and then the crop state of the given age is placed
        // at pos, both with flag 3.
        level.m_7731_(pos.m_7495_(), Blocks.f_50093_.m_49966_(), 3);
        level.m_7731_(pos, ((CropBlock) crop).m_52289_(age), 3);
    }

    private static int age(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // The age is read through the crop block itself, so this works only while a crop stands at
        // pos; any other block throws a ClassCastException at the cast.
        return ((CropBlock) state.m_60734_()).m_52305_(state);
    }

    private static int dropped(ServerLevel level, BlockPos pos) {
        // Adds up the stack counts of every item entity within one block of pos, so several
        // entities of the same item are summed.
        return level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(1), e -> true).stream()
                .mapToInt(e -> e.m_32055_().m_41613_()).sum();
    }

    @Test
    void harvestingARipeCropGivesFarmingXp() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            plant(level, new BlockPos(2, 64, 0), Blocks.f_50249_, 7);
            plant(level, new BlockPos(3, 64, 0), Blocks.f_50092_, 3);
            level.breakBlock(game.player, new BlockPos(2, 64, 0));
            // A ripe crop gives 2 Farming.
            assertEquals(2, Skills.points(game.player, FARMING));
            assertEquals("message.pzc.xp.gained", Skills.keys(game.player).get(1));
            level.breakBlock(game.player, new BlockPos(3, 64, 0)); // unripe
            // An unripe crop gives no XP.
            assertEquals(2, Skills.points(game.player, FARMING));
        }
    }

    @Test
    void farmingStarsKeepFarmlandAddProduceReplantAndRefundBoneMeal() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer player = game.player;
            Skills.set(player, FARMING, 48000);
            BlockPos farmland = new BlockPos(0, 63, 4);
            level.m_7731_(farmland, Blocks.f_50093_.m_49966_(), 3);
            // Simulates a 3-block fall onto the farmland; at star 1 the block stays farmland.
            Blocks.f_50093_.fallOn(level, Blocks.f_50093_.m_49966_(), farmland, player, 3.0F);
            assertSame(Blocks.f_50093_, level.m_8055_(farmland).m_60734_()); // star 1

            BlockPos carrots = new BlockPos(2, 64, 0);
            plant(level, carrots, Blocks.f_50249_, 7);
            level.f_46441_.setSeed(1L); // first roll 0.731: no extra carrot
            level.breakBlock(player, carrots);
            // Only the extra produce is counted here, and the first roll of 0.731 gives none.
            assertEquals(0, dropped(level, carrots));
            plant(level, carrots, Blocks.f_50249_, 7);
            level.breakBlock(player, carrots); // 0.410: one extra carrot (star 2)
            // The same seeded sequence continues, and the second roll of 0.410 gives one extra
            // carrot.
            assertEquals(1, dropped(level, carrots));

            BlockPos wheat = new BlockPos(-2, 64, 0);
            plant(level, wheat, Blocks.f_50092_, 7);
            // Three seeds in the inventory supply the replant.
            player.m_150109_().m_36054_(new ItemStack(Items.f_42404_, 3));
            level.breakBlock(player, wheat);
            game.tick(1);
            // After one tick the harvested wheat is back at age 0, and one of the three seeds was
            // used up, leaving 2.
            assertEquals(0, age(level, wheat)); // star 3: replanted from a carried seed
            assertEquals(2, player.m_150109_().items.stream().filter(s -> s.m_150930_(Items.f_42404_))
                    .mapToInt(ItemStack::m_41613_).sum());

            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42499_, 5));
            player.m_217043_().setSeed(3L); // 0.731, 0.071
            ((BoneMealItem) Items.f_42499_).useOn(player, InteractionHand.MAIN_HAND, wheat);
            game.tick(1);
            // The first use rolls 0.731, so one bone meal is consumed and the stack goes from 5 to
            // 4.
            assertEquals(4, player.m_21205_().m_41613_());
            ((BoneMealItem) Items.f_42499_).useOn(player, InteractionHand.MAIN_HAND, wheat);
            game.tick(1);
            // The second use rolls 0.071 and is refunded, so the stack stays at 4.
            assertEquals(4, player.m_21205_().m_41613_()); // star 4: refunded

            // The last bone meal, then the hand moves to the seeds in the same tick: the refund
            // goes into the inventory and the seeds stay.
            plant(level, wheat, Blocks.f_50092_, 0);
            player.m_150109_().items.set(1, new ItemStack(Items.f_42404_, 2));
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42499_, 1));
            player.m_217043_().setSeed(3L);
            // The first roll is drawn and thrown away, so the bone meal use gets 0.071 and is
            // refunded.
            player.m_217043_().m_188500_();
            ((BoneMealItem) Items.f_42499_).useOn(player, InteractionHand.MAIN_HAND, wheat);
            // The selected slot changes before the tick, so the refund arrives when the hand
            // already holds the seeds.
            player.m_150109_().selected = 1;
            game.tick(1);
            assertEquals(2, player.m_21205_().m_41613_());
            // The refunded bone meal goes elsewhere in the inventory, one in total, and the 2
            // seeds in hand are untouched.
            assertEquals(1, player.m_150109_().items.stream().filter(s -> s.m_150930_(Items.f_42499_))
                    .mapToInt(ItemStack::m_41613_).sum());
        }
    }

    @Test
    void aScarecrowGivesCropsInItsSquareTheOwnersBonus() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            Skills.set(game.player, FARMING, 48000); // 20 normal nodes: 100%
            BlockPos scarecrow = new BlockPos(0, 64, 6);
            Block block = ModBlocks.SCARECROW_BLOCK.get();
            level.m_7731_(scarecrow, block.m_49966_(), 3);
            // The placement hook is called with the player, and the test name treats this player
            // as the owner whose Farming sets the bonus.
            block.m_6402_(level, scarecrow, block.m_49966_(), game.player, new ItemStack(block));

            // inside is 4 blocks off on both x and z, outside is 5 off on x, and above is on the
            // same column one block higher.
            BlockPos inside = scarecrow.m_7918_(4, 0, -4);
            BlockPos outside = scarecrow.m_7918_(5, 0, 0);
            BlockPos above = scarecrow.m_7918_(1, 1, 0);
            level.f_46441_.setSeed(1L);
            for (BlockPos pos : new BlockPos[] {inside, outside, above}) {
                plant(level, pos, Blocks.f_50092_, 0);
                for (int i = 0; i < 5; i++) {
                    BlockState state = level.m_8055_(pos);
                    state.m_60734_().randomTick(state, level, pos, level.f_46441_);
                }
            }
            // The crop inside the square grows one stage for each of the 5 random ticks and
            // reaches age 5; the crops outside and above stay at 0.
            assertEquals(5, age(level, inside));
            assertEquals(0, age(level, outside));
            assertEquals(0, age(level, above));
        }
    }
}
