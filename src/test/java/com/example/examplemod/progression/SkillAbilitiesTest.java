/*
 * Exercises skill points end to end in TestGame. It covers node and star arithmetic in
 * PlayerProgressionData, Blacksmithing points from furnace output, the Luck chime near loot
 * chests, and Mining and Accuracy abilities switched by packets. It also covers the sync of points
 * to ClientProgressionData and skill books. Packets sent with sendToServer take effect before the
 * next line, so their results can be asserted at once. Most tests set points with Skills.set and
 * then check what that star level allows; star n needs n x 12000 points.
 */
package com.example.examplemod.progression;

import static com.example.examplemod.progression.SkillType.ACCURACY;
import static com.example.examplemod.progression.SkillType.BLACKSMITHING;
import static com.example.examplemod.progression.SkillType.LUCK;
import static com.example.examplemod.progression.SkillType.MINING;
import static com.example.examplemod.progression.SkillType.STRENGTH;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.block.BlacksmithFurnaceBlockEntity;
import com.example.examplemod.menu.BlacksmithFurnaceMenu;
import com.example.examplemod.network.AccuracyDoubleShotTogglePacket;
import com.example.examplemod.network.MinerMagnetTogglePacket;
import com.example.examplemod.network.MiningLanternTogglePacket;
import com.example.examplemod.network.OreScannerRequestPacket;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.network.ProgressionSyncPacket;
import com.example.examplemod.network.VeinMinerStatePacket;
import com.example.examplemod.progression.client.ClientProgressionData;
import com.example.examplemod.registry.ModBlocks;
import com.example.examplemod.registry.ModMobEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Blacksmithing XP, Luck and Mining abilities, points on the client, skill books. */
class SkillAbilitiesTest {
    @Test
    void starsCome12000PointsApartAndNormalNodesAreTheOtherNodes() {
        PlayerProgressionData data = new PlayerProgressionData();
        // Each row holds points, total nodes, stars and normal nodes. A node comes every 2000
        // points and a star every 12000. For 26000 that gives 13 nodes and 2 stars, leaving 11
        // normal nodes. The counts stop at 24 nodes and 4 stars at 48000.
        int[][] pointsNodesStarsNormal = {{1999, 0, 0, 0}, {11999, 5, 0, 5}, {12000, 6, 1, 5}, {26000, 13, 2, 11},
            {47999, 23, 3, 20}, {48000, 24, 4, 20}};
        for (int[] row : pointsNodesStarsNormal) {
            data.setPoints(LUCK, row[0]);
            assertEquals(row[1], data.getUnlockedNodeCount(LUCK), "nodes at " + row[0]);
            assertEquals(row[2], data.getStarLevel(LUCK), "stars at " + row[0]);
            assertEquals(row[3], data.getNormalNodeCount(LUCK), "normal nodes at " + row[0]);
        }
        // data still holds 48000 from the last row, so star 4 is reached and a fifth is not.
        assertFalse(data.hasStar(LUCK, 5));
        assertTrue(data.hasStar(LUCK, 4));
    }

    @Test
    void takingFurnaceOutputGivesBlacksmithingPerItem() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            BlockPos pos = new BlockPos(3, 64, 0);
            level.m_7731_(pos, ModBlocks.BLACKSMITH_FURNACE_BLOCK.get().m_49966_(), 3);
            BlacksmithFurnaceBlockEntity furnace = (BlacksmithFurnaceBlockEntity) level.m_7702_(pos);
            // Five items sit in the first output slot and are taken in two steps, showing that
            // points count per item rather than per action.
            furnace.m_6836_(BlacksmithFurnaceBlockEntity.OUTPUT_START, new ItemStack(Items.f_42416_, 5));
            BlacksmithFurnaceMenu menu = new BlacksmithFurnaceMenu(1, game.player.m_150109_(), furnace);

            var output = menu.f_38839_.get(BlacksmithFurnaceBlockEntity.OUTPUT_START);
            // Three items taken out through the slot give 3 Blacksmithing points.
            output.m_142406_(game.player, output.m_6201_(3));
            assertEquals(3, Skills.points(game.player, BLACKSMITHING));
            menu.m_7648_(game.player, BlacksmithFurnaceBlockEntity.OUTPUT_START); // shift-click the other 2
            assertEquals(5, Skills.points(game.player, BLACKSMITHING));
        }
    }

    @Test
    void cacheFinderChimesNearAnUnopenedLootChestAtMostEvery60Ticks() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            Skills.set(game.player, LUCK, 12000); // star 1
            BlockPos pos = new BlockPos(4, 64, 0);
            level.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
            ChestBlockEntity chest = (ChestBlockEntity) level.m_7702_(pos);
            // A village house table does not trigger the chime: 20 ticks pass in silence.
            chest.m_59626_(new ResourceLocation("chests/village/village_plains_house"), 0L);
            game.tick(20);
            assertEquals(0, chimes(level));

            // Switching the same chest to a dungeon table makes it count, and a chime comes within
            // 10 ticks.
            chest.m_59626_(new ResourceLocation("chests/simple_dungeon"), 0L);
            game.tick(10);
            assertEquals(1, chimes(level));
            // 50 more ticks bring no second chime, but the next 10 do, so chimes are at least 60
            // ticks apart.
            game.tick(50);
            assertEquals(1, chimes(level));
            game.tick(10);
            assertEquals(2, chimes(level));

            // Once the loot is unpacked, 70 ticks, more than the 60-tick gap, bring no new chime.
            chest.unpackLootTable(game.player);
            game.tick(70);
            assertEquals(2, chimes(level));
        }
    }

    /**
     * Counts every sound recorded by the test level that is the chime's sound event.
     */
    private static long chimes(ServerLevel level) {
        return level.sounds.stream().filter(s -> s.sound() == SoundEvents.f_11871_).count();
    }

    @Test
    void oreScannerRunsThenCoolsDownAndCannotBeRestartedMeanwhile() {
        try (TestGame game = new TestGame()) {
            ServerPlayer player = game.player;
            Skills.set(player, MINING, 48000); // star 4
            PacketHandler.CHANNEL.sendToServer(new OreScannerRequestPacket());
            // A request starts the active effect at 600 ticks.
            assertEquals(600, player.m_21124_(ModMobEffects.ORE_SCANNER_ACTIVE.get()).m_19557_());
            game.tick(10);
            PacketHandler.CHANNEL.sendToServer(new OreScannerRequestPacket()); // mistake: still active
            // A second request while the scanner is active does not restart it, so the 10 ticks
            // already spent leave 590.
            assertEquals(590, player.m_21124_(ModMobEffects.ORE_SCANNER_ACTIVE.get()).m_19557_());

            game.tick(590);
            assertFalse(player.m_21023_(ModMobEffects.ORE_SCANNER_ACTIVE.get()));
            // When the active effect ends, a 100-tick cooldown effect follows, and a request
            // during it does not start the scanner.
            assertEquals(100, player.m_21124_(ModMobEffects.ORE_SCANNER_COOLDOWN.get()).m_19557_());
            PacketHandler.CHANNEL.sendToServer(new OreScannerRequestPacket());
            assertFalse(player.m_21023_(ModMobEffects.ORE_SCANNER_ACTIVE.get()));
        }
    }

    @Test
    void theServerStoresTogglesOnlyAtTheirStar() {
        try (TestGame game = new TestGame()) {
            ServerPlayer player = game.player;
            // The vein miner flag is stored exactly as sent, on and then off, with no skill points
            // set.
            PacketHandler.CHANNEL.sendToServer(new VeinMinerStatePacket(true));
            assertTrue(player.getPersistentData().m_128471_("pzc_vein_miner_active"));
            PacketHandler.CHANNEL.sendToServer(new VeinMinerStatePacket(false));
            assertFalse(player.getPersistentData().m_128471_("pzc_vein_miner_active"));

            MobEffect doubleShot = ModMobEffects.ACCURACY_DOUBLE_SHOT_READY.get();
            MobEffect lantern = ModMobEffects.MINING_LANTERN_ACTIVE.get();
            MobEffect magnet = ModMobEffects.MINER_MAGNET_ACTIVE.get();
            Skills.set(player, ACCURACY, 24000); // star 2: below the double shot's 3
            Skills.set(player, MINING, 12000); // star 1: lantern, not magnet
            PacketHandler.CHANNEL.sendToServer(new AccuracyDoubleShotTogglePacket());
            PacketHandler.CHANNEL.sendToServer(new MiningLanternTogglePacket());
            PacketHandler.CHANNEL.sendToServer(new MinerMagnetTogglePacket());
            assertFalse(player.m_21023_(doubleShot));
            assertTrue(player.m_21023_(lantern));
            assertFalse(player.m_21023_(magnet));

            // At 36000 points both skills reach star 3. The double shot and the magnet now switch
            // on, while the lantern toggle turns off the lantern that was already lit.
            Skills.set(player, ACCURACY, 36000);
            Skills.set(player, MINING, 36000);
            PacketHandler.CHANNEL.sendToServer(new AccuracyDoubleShotTogglePacket());
            PacketHandler.CHANNEL.sendToServer(new MiningLanternTogglePacket());
            PacketHandler.CHANNEL.sendToServer(new MinerMagnetTogglePacket());
            assertTrue(player.m_21023_(doubleShot));
            assertFalse(player.m_21023_(lantern));
            assertTrue(player.m_21023_(magnet));
        }
    }

    @Test
    void pointsReachTheClientOnLoginRespawnDimensionChangeAndChange() {
        try (TestGame game = new TestGame()) {
            Skills.set(game.player, STRENGTH, 5000);
            game.server.m_6846_().remove(game.player);
            ServerPlayer player = game.server.joinPlayer("Player", 4);
            // Points set before logout reach the client copy when the player joins again.
            assertEquals(5000, ClientProgressionData.getPoints(STRENGTH));

            Skills.set(player, STRENGTH, 6000);
            player.m_6074_();
            player = game.server.m_6846_().respawn(player, false);
            // Respawning sends the points changed before death.
            assertEquals(6000, ClientProgressionData.getPoints(STRENGTH));

            Skills.set(player, STRENGTH, 7000);
            // Moving the player to another level sends the new points too.
            player.m_8999_(game.server.m_129880_(Level.f_46429_), 0.5, 70, 0.5, 0, 0);
            assertEquals(7000, ClientProgressionData.getPoints(STRENGTH));

            Skills.set(player, STRENGTH, 8000);
            // A plain change, with none of the events above, reaches the client within 5 ticks.
            game.tick(5);
            assertEquals(8000, ClientProgressionData.getPoints(STRENGTH));

            // The lambda below needs an effectively final variable, and player has been
            // reassigned, hence this copy.
            ServerPlayer target = player;
            PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> target), new ProgressionSyncPacket(new int[3]));
            assertEquals(8000, ClientProgressionData.getPoints(STRENGTH)); // wrong length: ignored
        }
    }

    @Test
    void skillBooksAddAHundredPointsAndAreUsedUpUnlessMaxedOrCreative() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            ServerPlayer player = game.player;
            for (SkillType skill : SkillType.values()) {
                // Each skill's book is looked up as pzc:skill_book_ followed by the skill id.
                // Using one from a stack of 2 adds 100 points to that skill and leaves 1 in the
                // stack.
                ItemStack book = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(
                        new ResourceLocation("pzc", "skill_book_" + skill.getId())), 2);
                player.m_21008_(InteractionHand.MAIN_HAND, book);
                book.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
                assertEquals(100, Skills.points(player, skill), skill.getId());
                assertEquals(1, book.m_41613_());
            }
            // The last key recorded for the player after the loop is the gained message.
            assertEquals("message.pzc.skill_book.gained", Skills.keys(player).get(Skills.keys(player).size() - 1));

            // The main hand still holds the loop's last book, which the following lines treat as
            // the Mining book.
            ItemStack book = player.m_21205_();
            Skills.set(player, MINING, 48000); // mistake: maxed
            book.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
            assertEquals("message.pzc.skill_book.maxed", Skills.keys(player).get(Skills.keys(player).size() - 1));
            assertEquals(1, book.m_41613_());

            player.setCreative(true);
            Skills.set(player, MINING, 0);
            // In creative mode the book still grants its 100 points, but the stack stays at 1.
            book.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
            assertEquals(100, Skills.points(player, MINING));
            assertEquals(1, book.m_41613_());
        }
    }
}
