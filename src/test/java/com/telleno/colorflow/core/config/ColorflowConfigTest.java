/*
 * Checks that ColorflowConfig comes back unchanged after a save and a fresh load from the same
 * folder, and that an unreadable file gives default values instead of an error.
 */
package com.telleno.colorflow.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ColorflowConfigTest {

    @Test
    void savedSettingsLoadAgain(@TempDir Path dir) {
        ColorflowConfig config = ColorflowConfig.load(dir.resolve("config"));
        config.lastColor = 0x123456;
        config.vanillaOnly = true;
        config.gradientSteps = 7;
        config.save();

        ColorflowConfig loaded = ColorflowConfig.load(dir.resolve("config"));
        assertEquals(0x123456, loaded.lastColor);
        assertTrue(loaded.vanillaOnly);
        assertEquals(7, loaded.gradientSteps);
        // toFilter carries vanillaOnly over into the palette filter.
        assertTrue(loaded.toFilter().vanillaOnly);
    }

    @Test
    void aCorruptFileGivesDefaults(@TempDir Path dir) throws Exception {
        // The file inside the folder that load reads is colorflow.json; the truncated JSON here
        // must not make load throw.
        Files.writeString(dir.resolve("colorflow.json"), "{ lastColor: [");
        ColorflowConfig loaded = ColorflowConfig.load(dir);
        // Defaults are read from a new instance, so these checks don't fix the default values
        // themselves.
        assertEquals(new ColorflowConfig().lastColor, loaded.lastColor);
        assertEquals(new ColorflowConfig().gradientSteps, loaded.gradientSteps);
    }
}
