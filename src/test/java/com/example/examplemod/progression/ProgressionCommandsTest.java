/*
 * Runs /pzcstats through TestGame as the main player, as the server console and as a newly joined
 * guest, checking each return value and the text written back. The main player can set and read
 * points. The console is refused because it has no player, and the guest gets 0 back.
 */
package com.example.examplemod.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;

import org.junit.jupiter.api.Test;

/** A4: /pzcstats, for operators only. */
class ProgressionCommandsTest {
    @Test
    void setThenGetShowsPointsNodesAndStarsUnderTheSkillName() {
        try (TestGame game = new TestGame()) {
            // A return of 1 means the command ran; the message it wrote is then read from
            // game.text().
            assertEquals(1, game.command("/pzcstats set strength 13000"));
            String set = game.text();
            // 13000 points: one star (12000), 6 nodes in all, so 5 normal ones; next node at 14000.
            assertTrue(set.contains(": 13000/48000"), set);
            assertTrue(set.contains("Обычных улучшений: 5/20"), set);
            assertTrue(set.contains("Звёзд: 1/4"), set);
            assertTrue(set.contains("До следующей иконки: 1000 очков."), set);
            // The output must be resolved text, not the raw form of an untranslated component.
            assertTrue(!set.contains("TranslatableContents") && !set.contains("translation{"), set);

            // Output is cleared so the get line is checked on its own.
            game.output.clear();
            assertEquals(1, game.command("/pzcstats get"));
            assertTrue(game.text().contains(": 13000/48000 | улучшения: 5/20 | звёзды: 1/4"), game.text());
        }
    }

    @Test
    void addZeroIsRefusedByTheParserAndTheConsoleNeedsAPlayer() {
        try (TestGame game = new TestGame()) {
            // Zero is rejected while parsing, so the command returns 0 without running.
            assertEquals(0, game.command("/pzcstats add strength 0"));
            assertEquals(0, game.server.runCommand(game.server.createCommandSourceStack(), "/pzcstats get"));
            assertTrue(game.text().contains("A player is required"), game.text());
        }
    }

    @Test
    void aPlayerWithoutOperatorRightsDoesNotSeeTheCommand() {
        try (TestGame game = new TestGame()) {
            // The guest joins with 0 where the main player was joined with 4, and this alone is
            // enough for the command to return 0.
            var guest = game.server.joinPlayer("Guest", 0);
            assertEquals(0, game.server.runCommand(guest.createCommandSourceStack(), "/pzcstats get"));
        }
    }
}
