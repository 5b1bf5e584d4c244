/*
 * Tests threat from skill points and tiered gear, the stage thresholds and chat announcements, and
 * the debug threat packet. Each test runs inside a TestGame closed by try-with-resources, and any
 * static PZCConfig value it changes is put back in a finally block so later tests see the
 * defaults.
 */
package com.example.examplemod.threat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.TestGame;
import com.example.examplemod.network.DragonThreatPacket;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.progression.ProgressionCapabilities;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Threat from skills and gear, stage announcements, the debug threat packet. */
class ThreatTest {
    /**
     * Casts the contents to TranslatableContents to read the translation key, so a component with
     * other contents throws ClassCastException instead of returning a value.
     */
    static String key(Component c) {
        return ((TranslatableContents) c.m_214077_()).m_237508_();
    }

    /**
     * Keeps the player's recorded messages in their original order but drops those without a
     * translation key, so the index arithmetic and "last message" checks below count only keyed
     * messages.
     */
    static List<Component> keyed(ServerPlayer player) {
        return player.messages.stream().filter(c -> c.m_214077_() instanceof TranslatableContents).toList();
    }

    /**
     * orElseThrow fails the test at once if the progression capability is missing; 48000 is the
     * value these tests use for maxed points.
     */
    private static void points(ServerPlayer player, int strength, int accuracy) {
        var data = player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElseThrow();
        data.setPoints(SkillType.STRENGTH, strength);
        data.setPoints(SkillType.ACCURACY, accuracy);
    }

    @Test
    void maxedStrengthAndAccuracyGive50AndAnnounceRisingOnThe40thTick() {
        try (TestGame game = new TestGame()) {
            points(game.player, 48000, 48000);
            assertEquals(50.0, ThreatManager.getPlayerThreat(game.player), 1e-9);
            // The stage level is still 0 after 39 ticks, so the stage moves only on the 40th tick.
            game.tick(39);
            assertEquals(0, game.player.getPersistentData().m_128451_("pzc_threat_stage_level"));
            game.tick(1);
            // A threat of 50 is level 1, RISING, because fromThreat below puts RISING from 26 up
            // to just under 51.
            assertEquals(1, game.player.getPersistentData().m_128451_("pzc_threat_stage_level"));
            List<Component> said = keyed(game.player);
            Component rise = said.stream().filter(c -> key(c).equals("message.pzc.threat.increased")).findFirst().orElseThrow();
            // The increase message carries the stage name as its first nested component.
            assertEquals("threat.stage.pzc.rising", key(rise.m_7360_().get(0)));
            // The stage description is expected as the very next keyed message after the increase
            // message.
            assertEquals("threat.stage.pzc.rising.desc", key(said.get(said.indexOf(rise) + 1)));
        }
    }

    @Test
    void gearStagesDifficultyAndGroupBlend() {
        try (TestGame game = new TestGame()) {
            ServerPlayer player = game.player;
            Item[] armor = {Items.f_42483_, Items.f_42482_, Items.f_42481_, Items.f_42480_};
            EquipmentSlot[] slots = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};
            for (int i = 0; i < 4; i++) {
                player.m_8061_(slots[i], mythic(armor[i]));
            }
            // These two mythic items sit in inventory slots 3 and 4 rather than being worn; with
            // the four armour pieces the expected bonus is 35.
            player.m_150109_().items.set(3, mythic(Items.f_42393_));
            player.m_150109_().items.set(4, mythic(Items.f_42388_));
            assertEquals(35.0, ThreatManager.getGearThreatBonus(player), 1e-9);
            // With no skill points, gear alone (35) falls in the RISING band.
            assertEquals(ThreatStage.RISING, ThreatManager.getPlayerStage(player));

            ServerPlayer other = game.server.joinPlayer("Other", 0);
            points(other, 48000, 48000);
            // The expectation is 0.6 × 50 + 0.4 × 42.5 = 47: 50 is the higher threat (the other
            // player's) and 42.5 the mean of 35 and 50.
            assertEquals(0.6 * 50 + 0.4 * (35 + 50) / 2, ThreatManager.getLocalThreat(player.m_284548_(), player.m_20182_(), 16), 1e-9);
            try {
                // A difficulty of 0 makes even a maxed player's threat 0.
                PZCConfig.worldThreatDifficulty = 0;
                assertEquals(0.0, ThreatManager.getPlayerThreat(other));
            } finally {
                PZCConfig.worldThreatDifficulty = PZCConfig.DEFAULT_WORLD_THREAT_DIFFICULTY;
            }
        }
        assertEquals(ThreatStage.CALM, ThreatStage.fromThreat(25.99));
        assertEquals(ThreatStage.RISING, ThreatStage.fromThreat(26));
        assertEquals(ThreatStage.INFESTATION, ThreatStage.fromThreat(51));
        assertEquals(ThreatStage.INVASION, ThreatStage.fromThreat(99.99));
        assertEquals(ThreatStage.APOCALYPSE, ThreatStage.fromThreat(100));
        // 25.99995 already gets 51 as its next threshold, although fromThreat(25.99) is still
        // CALM.
        assertEquals(51.0, ThreatManager.nextStageThreshold(25.99995));
        // At the top stage the next threshold stays 100 and does not go past it.
        assertEquals(100.0, ThreatManager.nextStageThreshold(100));
    }

    private static ItemStack mythic(Item item) {
        ItemStack stack = new ItemStack(item);
        TierManager.setTier(stack, ItemTier.MYTHIC);
        return stack;
    }

    @Test
    void debugPacketRaisesToEachStageBoundaryThenResets() {
        try (TestGame game = new TestGame()) {
            // Each packet lifts threat to the next boundary, 26, 51, 76 and 100; the fifth packet,
            // sent at 100, resets it to 0.
            for (String expected : new String[] {"26", "51", "76", "100", "0"}) {
                PacketHandler.CHANNEL.sendToServer(new DragonThreatPacket());
                List<Component> said = keyed(game.player);
                Component last = said.get(said.size() - 1);
                assertEquals(expected.equals("0") ? "message.pzc.dragon.threat_reset" : "message.pzc.dragon.threat_plus",
                        ((TranslatableContents) last.m_214077_()).m_237508_());
                // Builds a fresh component from the same key with the expected number as its only
                // argument, so the message text must carry exactly that number, e.g. "26".
                assertEquals(Component.m_237110_(((TranslatableContents) last.m_214077_()).m_237508_(), expected).getString(),
                        last.getString());
            }
            // After the reset, the player's threat reads 0 again.
            assertEquals(0.0, ThreatManager.getPlayerThreat(game.player));
        }
    }
}
