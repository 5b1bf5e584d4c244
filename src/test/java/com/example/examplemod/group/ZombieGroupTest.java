/*
 * Drives zombie grouping through TestGame ticks and checks the result through GroupManager, the
 * ZombieGroup it returns and the persistent-data keys written on each zombie. Each test spawns
 * zombies at chosen x positions so that distance decides who may group. It then ticks the game so
 * the grouping logic runs, and asserts on membership, the leader's stat bonus, the scale placed in
 * ScaleSyncPacket.CLIENT_SCALE_MAP and the member's navigation target. The group size limits are
 * static fields of PZCConfig, so a test that changes them relies on restoreConfig to put the
 * defaults back.
 */
package com.example.examplemod.group;

import static com.example.examplemod.TestGame.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.TestGame;
import com.example.examplemod.network.ScaleSyncPacket;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Zombie groups and their shared target. */
class ZombieGroupTest {
    /**
     * Runs after every test, failed ones included, because the size limits are static and would
     * otherwise leak into the tests that follow.
     */
    @AfterEach
    void restoreConfig() {
        PZCConfig.zombieGroupMinSize = PZCConfig.DEFAULT_ZOMBIE_GROUP_MIN_SIZE;
        PZCConfig.zombieGroupMaxSize = PZCConfig.DEFAULT_ZOMBIE_GROUP_MAX_SIZE;
    }

    /**
     * Every helper spawn uses y 64, so the distance between zombies comes only from x and z.
     */
    private static Zombie zombie(ServerLevel level, double x, double z) {
        return spawn(level, EntityType.f_20501_, x, 64, z);
    }

    @Test
    void twoFreeZombiesFormAGroupWhoseLeaderGrowsAndWhoseMemberFollows() {
        CompoundTag savedLeader;
        CompoundTag savedMember;
        // The first game forms the group and saves both zombies' tags. The second game loads those
        // tags into a fresh world, showing that the group is rebuilt from saved data alone.
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            // Six blocks apart, they group on the first tick, and the zombie spawned first is
            // expected as the leader.
            Zombie leader = zombie(level, 1000.5, 0.5);
            Zombie member = zombie(level, 1006.5, 0.5);
            game.tick(1);
            ZombieGroup group = GroupManager.getGroup(member);
            assertNotNull(group);
            assertSame(leader, group.leader);
            assertTrue(leader.getPersistentData().m_128471_("pzc_leader"));
            // The member's group id is stored in persistent data, which is what the save and load
            // half below depends on.
            assertEquals(group.getGroupId(), member.getPersistentData().m_128342_("pzc_group_id"));
            // One member beside the leader: health +1, damage +0.25, scale +0.05.
            assertEquals(21.0, leader.m_21133_(Attributes.f_22276_), 1e-9);
            // Current health rises with the cap to 21 instead of staying at 20.
            assertEquals(21.0F, leader.m_21223_());
            assertEquals(3.25, leader.m_21133_(Attributes.f_22281_), 1e-9);
            assertEquals(1.05F, leader.getPersistentData().m_128457_("pzc_scale"), 1e-6);
            // The same scale is also put into the client-side map under the leader's id, not only
            // into its own data.
            assertEquals(1.05F, ScaleSyncPacket.CLIENT_SCALE_MAP.get(leader.m_20148_()), 1e-6);
            // The follow target is only set on the tick after grouping, so a second tick is needed
            // before the member's navigation points at the leader.
            game.tick(1);
            assertSame(leader, member.m_21573_().getTargetEntity());
            // Both tags are saved before the leader dies, while they still carry the group data.
            savedLeader = leader.save(new CompoundTag());
            savedMember = member.save(new CompoundTag());

            // Killing the leader dissolves the group with no tick in between. The group leaves
            // GroupManager.groups, and the member loses both its group id and its target.
            leader.m_6074_();
            assertFalse(GroupManager.groups.contains(group));
            assertFalse(member.getPersistentData().m_128441_("pzc_group_id"));
            assertNull(member.m_21573_().getTarget());
            // The freed member gets a 300-tick cooldown counted from its current tick count: it is
            // still on at +299 and off at +300.
            assertTrue(GroupManager.isOnCooldown(member, member.f_19797_ + 299));
            assertFalse(GroupManager.isOnCooldown(member, member.f_19797_ + 300));
        }

        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            // Zombies are created and loaded from the saved tags rather than spawned, then added
            // to the level so the next tick can restore the group from that data.
            Zombie leader = EntityType.f_20501_.m_20615_(level);
            leader.load(savedLeader);
            Zombie member = EntityType.f_20501_.m_20615_(level);
            member.load(savedMember);
            level.addEntity(leader, true);
            level.addEntity(member, true);
            game.tick(1);
            ZombieGroup group = GroupManager.getGroup(member);
            assertSame(leader, group.leader);
            assertEquals(savedLeader.m_128469_("ForgeData").m_128342_("pzc_group_id"), group.getGroupId());
            // Health is still 21 after reload, not 22, so the saved bonus is not applied a second
            // time.
            assertEquals(21.0, leader.m_21133_(Attributes.f_22276_), 1e-9);
        }
    }

    @Test
    void enderZombiesAndZombiesChasingAPlayerAreNeverGrouped() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            // The ender flag is set before the zombie is added to the level, so the flag is
            // already present when the first grouping pass runs.
            Zombie ender = EntityType.f_20501_.m_20615_(level);
            ender.getPersistentData().m_128379_("pzc_ender_zombie", true);
            ender.m_7678_(1000.5, 64, 0.5, 0, 0);
            level.m_7967_(ender);
            // Four blocks from the ender zombie, this one has no other eligible zombie nearby and
            // must stay alone.
            Zombie lone = zombie(level, 1004.5, 0.5);
            Zombie chaserA = zombie(level, 10.5, 0.5);
            Zombie chaserB = zombie(level, 13.5, 0.5);
            // Three blocks apart, the chasers would otherwise pair like the two zombies in
            // aGroupSharesItsMembersTarget; having the player as a target keeps them out.
            chaserA.m_6710_(game.player);
            chaserB.m_6710_(game.player);
            // 21 ticks, far more than the single tick a pair needs in the other tests.
            game.tick(21);
            for (Zombie z : new Zombie[] {ender, lone, chaserA, chaserB}) {
                assertNull(GroupManager.getGroup(z));
            }
        }
    }

    @Test
    void aGroupSharesItsMembersTarget() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            Zombie leader = zombie(level, 10.5, 0.5);
            Zombie member = zombie(level, 13.5, 0.5);
            game.tick(1);
            assertNotNull(GroupManager.getGroup(member));
            // The target is given to the member, not the leader. One tick later both the leader
            // and the group's common target hold the player.
            member.m_6710_(game.player);
            game.tick(1);
            assertSame(game.player, leader.m_5448_());
            assertSame(game.player, GroupManager.getGroup(leader).getCommonTarget());
        }
    }

    @Test
    void aLeaderRecruitsAFreeZombieTwelveAwayUntilItsGroupIsFull() {
        // With both limits at 3, a pair is an incomplete group and a trio is a full one.
        PZCConfig.zombieGroupMinSize = 3;
        PZCConfig.zombieGroupMaxSize = 3;
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            Zombie leader = zombie(level, 1000.5, 0.5);
            // Three blocks from the leader, this zombie forms the first pair.
            zombie(level, 1003.5, 0.5);
            game.tick(1);
            ZombieGroup group = GroupManager.getGroup(leader);
            assertSame(leader, group.leader);
            assertFalse(group.isFull());

            // Beyond the plain radius of any free zombie, inside the leader's 1.5 x radius.
            Zombie recruit = zombie(level, 1012.5, 0.5);
            game.tick(3);
            assertEquals(group.getGroupId(), recruit.getPersistentData().m_128342_("pzc_group_id"));
            // Two members now: health is 20 + 2 x 1 = 22.
            assertEquals(22.0, leader.m_21133_(Attributes.f_22276_), 1e-9);
            assertTrue(group.isFull());

            // 12 blocks from the leader on the other side, the same distance as the recruit. The
            // group is full, so this zombie stays free and the leader's health stays 22.
            Zombie stranger = zombie(level, 988.5, 0.5);
            game.tick(21);
            assertNull(GroupManager.getGroup(stranger));
            assertEquals(22.0, leader.m_21133_(Attributes.f_22276_), 1e-9);
        }
    }
}
