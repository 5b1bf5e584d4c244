/*
 * Reads each player's PlayerProgressionData through the PLAYER_PROGRESSION capability and checks
 * it two ways. The first way follows a player through logout, rejoin, death and respawn inside
 * TestGame. The second round-trips a bare object through serializeNBT and deserializeNBT, editing
 * the saved tag by hand in between to show how loading treats a wrong-typed value and a negative
 * one.
 */
package com.example.examplemod.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** A3: the skill store attached to players, saved with them and kept through death. */
class PlayerProgressionTest {
    private static PlayerProgressionData data(ServerPlayer player) {
        // orElseThrow makes a missing capability fail the test at once instead of yielding empty
        // data.
        return player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElseThrow();
    }

    @Test
    void aJoiningPlayerGetsTheStoreKeptThroughLogoutAndDeath() {
        try (TestGame game = new TestGame()) {
            data(game.player).setPoints(SkillType.STRENGTH, 50000);
            // Points above the skill's top are clamped, so 50000 is stored as 48000.
            assertEquals(48000, data(game.player).getPoints(SkillType.STRENGTH));

            game.server.m_6846_().remove(game.player);
            // Rejoining under the same name yields a new ServerPlayer object, which must still see
            // the saved points.
            ServerPlayer again = game.server.joinPlayer("Player", 4);
            assertNotSame(game.player, again);
            assertEquals(48000, data(again).getPoints(SkillType.STRENGTH));

            again.m_6074_();
            // Respawn gives yet another player object, and the points must carry through the death
            // into it.
            ServerPlayer respawned = game.server.m_6846_().respawn(again, false);
            assertEquals(48000, data(respawned).getPoints(SkillType.STRENGTH));
        }
    }

    @Test
    void savesItsLayoutAndLoadsAWrongTypedSkillAsZero() {
        PlayerProgressionData data = new PlayerProgressionData();
        data.setPoints(SkillType.MINING, 1234);
        data.setAgilitySprintDistance(2.5);
        CompoundTag tag = data.serializeNBT();
        // The layout version is written as 2, and skills sit in a nested skills compound keyed by
        // lower-case skill id.
        assertEquals(2, tag.m_128451_("data_version"));
        assertEquals(1234, tag.m_128469_("skills").m_128451_("mining"));
        // Type 6 is the NBT double type, so the sprint distance is saved as a double.
        assertTrue(tag.m_128425_("agility_sprint_distance", 6));

        // A string where an int belongs and a negative int both load as 0. The valid mining entry
        // and the sprint distance are kept alongside them.
        tag.m_128469_("skills").m_128359_("strength", "lots");
        tag.m_128469_("skills").m_128405_("agility", -5);
        PlayerProgressionData loaded = new PlayerProgressionData();
        loaded.deserializeNBT(tag);
        assertEquals(1234, loaded.getPoints(SkillType.MINING));
        assertEquals(0, loaded.getPoints(SkillType.STRENGTH));
        assertEquals(0, loaded.getPoints(SkillType.AGILITY));
        assertEquals(2.5, loaded.getAgilitySprintDistance());
    }
}
