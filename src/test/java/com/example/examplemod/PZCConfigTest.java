/*
 * Tests PZCConfig's loading and saving against pzc-common.toml and pzc-client.toml in the working
 * directory's config folder. Each test first deletes those two files. The after-each hook then
 * loads again, leaving default files and default field values for later tests.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A2: the config files, read from the working directory's config folder. */
class PZCConfigTest {
    private static final Path DIR = Paths.get("config");
    private static final Path COMMON = DIR.resolve("pzc-common.toml");
    private static final Path CLIENT = DIR.resolve("pzc-client.toml");

    /** Forge keeps the config folder; only the mod's files go. */
    private static void deleteConfig() throws IOException {
        // The folder is created first so that the tests' Files.writeString calls have somewhere to
        // write.
        Files.createDirectories(DIR);
        Files.deleteIfExists(COMMON);
        Files.deleteIfExists(CLIENT);
    }

    /** Leaves default files and default fields behind for the other tests. */
    @AfterEach
    void restoreDefaults() throws IOException {
        deleteConfig();
        // load is called twice here; as the first test shows, a load with no files present writes
        // both default files.
        PZCConfig.load();
        PZCConfig.load();
    }

    @Test
    void writesBothFilesWithDefaultsWhenThereAreNone() throws IOException {
        deleteConfig();
        PZCConfig.load();
        assertTrue(Files.exists(COMMON));
        assertTrue(Files.exists(CLIENT));
        // The default interval of 300 in the written file shows that defaults were filled in.
        assertTrue(Files.readString(COMMON).contains("spawnIntervalTicks = 300"));
    }

    @Test
    void readsTheCommonFileAndReplacesAStoredStepOf20() throws IOException {
        deleteConfig();
        // A stored notifyStep of 20 comes back as 25, while spawnIntervalTicks is read exactly as
        // written.
        Files.writeString(COMMON, "[spawn]\nspawnIntervalTicks = 120\n[warden]\nnotifyStep = 20\n");
        PZCConfig.load();
        assertEquals(120, PZCConfig.spawnIntervalTicks);
        assertEquals(25, PZCConfig.wardenNotifyStep);
    }

    @Test
    void aWrongTypedValueFallsBackToItsDefault() throws IOException {
        deleteConfig();
        Files.writeString(COMMON, "[spawn]\nspawnIntervalTicks = \"fast\"\n");
        // Setting a non-default value first shows that load really overwrote the field rather than
        // leaving it untouched.
        PZCConfig.spawnIntervalTicks = 5;
        PZCConfig.load();
        assertEquals(PZCConfig.DEFAULT_SPAWN_INTERVAL_TICKS, PZCConfig.spawnIntervalTicks);
    }

    @Test
    void saveWritesTheFieldsToBothFilesAndKeepsUnknownKeys() throws IOException {
        deleteConfig();
        // After save, both files hold spawn.spawnIntervalTicks, and the unknown custom.keep
        // survives in the common file.
        Files.writeString(COMMON, "[custom]\nkeep = 7\n");
        Files.writeString(CLIENT, "");
        PZCConfig.load();
        PZCConfig.spawnIntervalTicks = 77;
        PZCConfig.save();
        for (Path file : new Path[] {COMMON, CLIENT}) {
            try (CommentedFileConfig config = CommentedFileConfig.of(file)) {
                config.load();
                assertEquals(77, config.<Integer>get("spawn.spawnIntervalTicks"));
            }
        }
        try (CommentedFileConfig config = CommentedFileConfig.of(COMMON)) {
            config.load();
            assertEquals(7, config.<Integer>get("custom.keep"));
        }
    }
}
