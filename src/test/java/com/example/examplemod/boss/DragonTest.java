/*
 * Exercises the dragon boss through a TestGame server and the Bosses helpers. Kills in a city
 * raise a per-player leader tally kept in DragonData until a portal is built ahead of the player.
 * A dragon in the End becomes the marked boss only once a player is there, and its health marks
 * call waves. A kill credits the player and drops a hoard after a delay. Tests that lower the
 * dragon's static PZCConfig values rely on restore() to put them back, and each test closes its
 * TestGame through try-with-resources.
 */
package com.example.examplemod.boss;

import static com.example.examplemod.boss.Bosses.all;
import static com.example.examplemod.boss.Bosses.hit;
import static com.example.examplemod.boss.Bosses.keys;
import static com.example.examplemod.boss.Bosses.kill;
import static com.example.examplemod.boss.Bosses.spawn;
import static com.example.examplemod.boss.Bosses.wave;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.TestGame;
import com.example.examplemod.dragon.DragonData;
import com.example.examplemod.registry.ModItems;
import com.example.examplemod.threat.ThreatAffix;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;
import com.example.examplemod.util.ModUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The dragon: leader tally and portal, the marked dragon, its waves and its victory. */
class DragonTest {
    /**
     * Captured when JUnit creates the test instance, which Jupiter does once for each test method
     * by default, so restore() puts back whatever the static config held before that test changed
     * it.
     */
    private final int minStage = PZCConfig.dragonMinStage;
    private final int goal = PZCConfig.dragonLeaderGoal;
    private final int step = PZCConfig.dragonNotifyStep;

    @AfterEach
    void restore() {
        PZCConfig.dragonMinStage = minStage;
        PZCConfig.dragonLeaderGoal = goal;
        PZCConfig.dragonNotifyStep = step;
    }

    /**
     * Moves the player into the End at x 0.5, z 30.5 and returns that level; the dragon counts as
     * a boss only while a player is there.
     */
    static ServerLevel toTheEnd(TestGame game, ServerPlayer player) {
        ServerLevel end = game.server.m_129880_(Level.f_46430_);
        player.m_8999_(end, 0.5, 64, 30.5, 0.0F, 0.0F);
        return end;
    }

    /**
     * Spawns a dragon over the End's origin, 80 high, through the shared spawn helper.
     */
    static EnderDragon dragon(ServerLevel end) {
        return spawn(EntityType.f_20565_, end, 0.5, 80, 0.5);
    }

    @Test
    void dangerousLeaderKillsInACityCountThenAnEndPortalIsBuiltAhead() {
        try (TestGame game = new TestGame()) {
            // With goal 2 and step 1, the first counted kill sends milestone 1. The second reaches
            // the goal, so it sends portal_ready and awakened instead of a milestone 2.
            PZCConfig.dragonMinStage = 0;
            PZCConfig.dragonLeaderGoal = 2;
            PZCConfig.dragonNotifyStep = 1;
            ServerLevel level = game.server.m_129783_();
            ServerPlayer p = game.player;
            // A fixed spot, so the asserted portal coordinates are exact: x 4600, and z 0 plus 20.
            p.m_8999_(level, 4600.5, 64, 0.5, 0.0F, 0.0F);
            Bosses.city(level, p.m_20183_());
            kill(p, spawn(EntityType.f_20501_, level, 4603.5, 64, 3.5)); // no leader: not counted
            for (int i = 0; i < 2; i++) {
                // Each leader is a plain zombie given the DANGEROUS_LEADER affix before it dies;
                // only these raise the tally.
                Zombie leader = spawn(EntityType.f_20501_, level, 4603.5, 64, 3.5);
                ThreatAffix.setAffix(leader, ThreatAffix.DANGEROUS_LEADER);
                kill(p, leader);
            }
            assertEquals(List.of("message.pzc.dragon.leader.1", "message.pzc.dragon.portal_ready",
                    "message.pzc.dragon.awakened"), keys(p, "dragon"));
            BlockPos portal = new BlockPos(4600, 65, 20); // on a pad over the ground 20 blocks ahead
            assertEquals(portal, DragonData.get(level).getPortal(p.m_20148_()));
            // Sampling the portal block, one block diagonally over and two along x checks the
            // layout of the built structure.
            assertTrue(level.m_8055_(portal).m_60713_(Blocks.f_50257_));
            assertTrue(level.m_8055_(portal.m_7918_(1, 0, 1)).m_60713_(Blocks.f_50257_));
            assertTrue(level.m_8055_(portal.m_7918_(2, 0, 0)).m_60713_(Blocks.f_50258_));

            // mistake: the call item with a tally short of the goal is refused and kept
            ItemStack call = new ItemStack(ModItems.DRAGON_CALL.get());
            // Setting the stored tally back to 1 makes the call item's precondition fail. get(3)
            // reads the fourth dragon message, after the three sent during the build.
            DragonData.get(level).setLeaders(p.m_20148_(), 1);
            call.m_41720_().m_7203_(level, p, InteractionHand.MAIN_HAND);
            assertEquals("message.pzc.dragon.need_full", keys(p, "dragon").get(3));
            assertEquals(1, call.m_41613_());
        }
    }

    @Test
    void aDragonIsMarkedAndScaledByTheEndsThreatOnceAPlayerIsThere() {
        try (TestGame game = new TestGame()) {
            // Three skills at 48000 drive the threat to 70. The scaling waits for a player in the
            // End, so the first check runs before the move.
            for (String skill : List.of("strength", "accuracy", "vitality")) {
                game.command("/pzcstats set " + skill + " 48000");
            }
            ServerLevel end = game.server.m_129880_(Level.f_46430_);
            EnderDragon d = dragon(end);
            assertFalse(ModUtils.isDragonBoss(d), "nobody in the End yet");
            toTheEnd(game, game.player);
            assertTrue(ModUtils.isDragonBoss(d));
            // threat 70: stage 2, hp 200 * (1 + 0.6 * 0.7) = 284
            assertEquals(284.0, d.m_21051_(Attributes.f_22276_).m_22115_(), 1.0E-6);
            // Two affixes match stage 2, and the name keeps the risen dragon suffix.
            assertEquals(2, ThreatAffix.getAllAffixes(d).size());
            assertTrue(d.m_7755_().getString().endsWith(Component.m_237115_("entity.pzc.risen_dragon").getString()));
        }
    }

    @Test
    void wavesComeAtThreeQuartersHalfAndAQuarterOnePerHitAndSpareTheDragon() {
        try (TestGame game = new TestGame()) {
            ServerPlayer p = game.player;
            ServerLevel end = toTheEnd(game, p);
            EnderDragon d = dragon(end);
            // Marks sit at 75, 50 and 25 percent of 200. The first hit leaves 70 percent, past 75,
            // and the second leaves 40, past 50. The third, at 35, crosses none, so the count is
            // two; the fourth, at 15, crosses 25 and makes three.
            hit(p, d, 60.0F); // 140 of 200: 70%
            game.tick(10);
            hit(p, d, 60.0F); // 80: 40%, past two marks but one wave
            game.tick(10);
            hit(p, d, 10.0F); // 70: 35%
            assertEquals(2, keys(p, "dragon").stream().filter("message.pzc.dragon.dragon_wave"::equals).count());
            game.tick(10);
            hit(p, d, 40.0F); // 30: 15%
            assertEquals(3, keys(p, "dragon").stream().filter("message.pzc.dragon.dragon_wave"::equals).count());
            // Hitting the dragon records the player as a fighter in the End's DragonData.
            assertTrue(DragonData.get(end).fighterCopy().contains(p.m_20148_()));

            List<Mob> wave = wave(end);
            // One DANGEROUS_LEADER zombie per wave gives three leaders. Each heads a group whose
            // common target is the attacking player.
            List<Zombie> leaders = all(end, Zombie.class).stream()
                    .filter(z -> ThreatAffix.hasAffix(z, ThreatAffix.DANGEROUS_LEADER)).toList();
            assertEquals(3, leaders.size());
            int pack = Bosses.group(leaders.get(0)).size();
            assertTrue(pack == 5 || pack == 6, "a leader and 4-5: " + pack);
            assertSame(p, Bosses.group(leaders.get(0)).getCommonTarget());
            // Three waves of two to five zombie phantoms each give the 6 to 15 range.
            long phantoms = wave.stream().filter(m -> m instanceof Phantom && ModUtils.isZombiePhantom(m)).count();
            assertTrue(phantoms >= 6 && phantoms <= 15, "2-5 zombie phantoms a wave: " + phantoms);

            Mob zombie = leaders.get(0);
            // The zombie is pointed at the dragon, yet its target stays the player, and the
            // dragon's 5 damage leaves its health unchanged.
            zombie.m_6710_(d);
            assertSame(p, zombie.m_5448_());
            float hp = zombie.m_21223_();
            zombie.m_6469_(zombie.m_269291_().mobAttack(d), 5.0F);
            assertEquals(hp, zombie.m_21223_());
        }
    }

    @Test
    void killingTheDragonCreditsEveryoneInTheEndAndDropsTheHoardAfterItsDeath() {
        try (TestGame game = new TestGame()) {
            ServerPlayer p = game.player;
            DragonData data = DragonData.get(game.server.m_129783_());
            // Gives the player a stored portal before the fight; this same overworld DragonData is
            // read after the kill.
            data.setPortal(p.m_20148_(), new BlockPos(100, 65, 100));
            ServerLevel end = toTheEnd(game, p);
            EnderDragon d = dragon(end);
            // Runs the server for 40 ticks with the player in the End before the kill.
            game.tick(40);
            kill(p, d);
            assertTrue(data.hasEverWon());
            assertEquals(1, data.getWins(p.m_20148_()));
            // After a win the leader tally reads as the configured goal, and the fighter set is
            // emptied.
            assertEquals(PZCConfig.dragonLeaderGoal, data.getLeaders(p.m_20148_()));
            assertTrue(data.fighterCopy().isEmpty());
            assertTrue(keys(p, "dragon").containsAll(List.of("message.pzc.dragon.phantom_last_stand",
                    "message.pzc.dragon.victory")));
            // Nothing drops at the moment of death; the hoard appears within the next 190 ticks.
            assertTrue(Bosses.loot(end).isEmpty());
            game.tick(190);
            List<ItemStack> loot = Bosses.loot(end);
            assertTrue(loot.stream().anyMatch(s -> s.m_41720_() == Items.f_42683_));
            assertEquals(2, loot.stream().filter(s -> TierManager.getTier(s) == ItemTier.MYTHIC).count());
            // Scrap sums to 3 to 5 and ingots to 1 to 2 across stacks; with the head and the two
            // MYTHIC pieces that makes five entries.
            int scrap = loot.stream().filter(s -> s.m_41720_() == Items.f_42419_).mapToInt(ItemStack::m_41613_).sum();
            int ingots = loot.stream().filter(s -> s.m_41720_() == Items.f_42418_).mapToInt(ItemStack::m_41613_).sum();
            assertTrue(scrap >= 3 && scrap <= 5 && ingots >= 1 && ingots <= 2, loot.toString());
            assertEquals(5, loot.size()); // head, two pieces of gear, scrap, ingots
        }
    }
}
