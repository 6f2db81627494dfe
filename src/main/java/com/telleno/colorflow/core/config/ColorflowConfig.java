/*
 * Holds the player's settings as public fields that Gson writes to and reads from JSON. load reads
 * colorflow.json from the given folder, falling back to defaults when the file is absent, empty or
 * malformed. It always records the path, and save writes the whole object back there. A config
 * made with the constructor has no path, so its save does nothing. toFilter copies the three block
 * flags into a BlockPalette.Filter for the palette search.
 */
package com.telleno.colorflow.core.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telleno.colorflow.core.data.BlockPalette;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The player's settings, kept in {@code colorflow.json} in the config folder. */
public final class ColorflowConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("Colorflow");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "colorflow.json";

    /**
     * Gson builds through the implicit no-arg constructor, so these initial values stay in place
     * for any key the file lacks.
     */
    public int lastColor = 0x4EA1FF;
    public boolean fullBlocksOnly;
    public boolean vanillaOnly;
    public boolean excludeTinted;
    public int gradientSteps = 5;

    /** Where {@link #save()} writes; null for a config tied to no file. */
    private transient Path file;

    /** Reads {@code colorflow.json} in {@code dir}; defaults where it is missing or unreadable. */
    public static ColorflowConfig load(Path dir) {
        Path path = dir.resolve(FILE_NAME);
        ColorflowConfig config = null;
        if (Files.isRegularFile(path)) {
            try {
                // Malformed JSON throws a RuntimeException, which is caught below. An empty file
                // makes fromJson return null, which the null check turns into defaults.
                config = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), ColorflowConfig.class);
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Colorflow: could not read {}, using defaults — {}", path, e.toString());
            }
        }
        if (config == null) config = new ColorflowConfig();
        // The path is set even when the file did not exist, so the first save creates it.
        config.file = path;
        return config;
    }

    public void save() {
        if (file == null) return;
        try {
            // Creates the config folder if needed; any write failure is only logged, and the
            // settings in memory are unchanged.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.warn("Colorflow: could not save {} — {}", file, e.toString());
        }
    }

    public BlockPalette.Filter toFilter() {
        BlockPalette.Filter filter = new BlockPalette.Filter();
        filter.fullBlocksOnly = fullBlocksOnly;
        filter.vanillaOnly = vanillaOnly;
        filter.excludeTinted = excludeTinted;
        return filter;
    }
}
