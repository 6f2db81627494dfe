package com.telleno.colorflow.core;

import com.telleno.colorflow.core.config.ColorflowConfig;
import com.telleno.colorflow.core.data.BlockPalette;
import com.telleno.colorflow.core.data.PaletteBuilder;
import com.telleno.colorflow.core.platform.Platform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's single long-lived object: owns the config and the block palette, and
 * rebuilds the palette on a background thread. Reads are lock-free via a volatile
 * palette reference, so callers can query while a scan runs.
 */
public final class ColorflowRuntime {

    private static final Logger LOGGER = LoggerFactory.getLogger("Colorflow");

    private static Platform platform;
    private static ColorflowConfig config = new ColorflowConfig();
    private static volatile BlockPalette palette = BlockPalette.empty();

    private static volatile boolean scanning;
    private static volatile float progress;
    private static volatile long lastScanMillis;

    private ColorflowRuntime() {
    }

    public static void initialize(Platform newPlatform) {
        platform = newPlatform;
        // Until initialize runs, config() returns a default config and rescan() does nothing.
        config = ColorflowConfig.load(newPlatform.configDir());
    }

    public static Platform platform() {
        return platform;
    }

    public static ColorflowConfig config() {
        return config;
    }

    /** The current palette. May be empty until the first scan completes. */
    public static BlockPalette palette() {
        return palette;
    }

    public static boolean isScanning() {
        return scanning;
    }

    /** Scan progress in [0, 1]; set to 1 once a scan ends. */
    public static float progress() {
        return progress;
    }

    public static long lastScanMillis() {
        return lastScanMillis;
    }

    /**
     * Kick off a palette rebuild. No-op if a scan is already running.
     *
     * @param force rebuild even if a palette already exists
     */
    public static synchronized void rescan(boolean force) {
        // A rescan before initialize would hand a null platform to PaletteBuilder, so it is
        // skipped.
        if (platform == null) {
            LOGGER.warn("Colorflow: rescan skipped — platform not initialised");
            return;
        }
        // Because this method is synchronized, this check allows at most one worker at a time. The
        // worker clears the flag itself, so a new scan can start once it ends.
        if (scanning) {
            return;
        }
        // Without force, a non-empty palette is kept. An empty palette, including the one left by
        // a failed scan, always triggers a rebuild.
        if (!force && !palette.isEmpty()) {
            return;
        }

        LOGGER.info("Colorflow: scan starting (force={}, current={} blocks)",
                force, palette.size());
        scanning = true;
        progress = 0f;

        Thread worker = new Thread(() -> {
            long start = System.currentTimeMillis();
            try {
                // The callback runs on the worker thread and writes the volatile field, so readers
                // see progress without locking.
                BlockPalette built = new PaletteBuilder(platform).build(p -> progress = p);
                // A single reference swap publishes the finished palette. Readers see either the
                // old palette or the new one, never a partial one.
                palette = built;
                LOGGER.info("Colorflow: scan built {} blocks in {}ms",
                        built.size(), System.currentTimeMillis() - start);
            } catch (Throwable throwable) {
                // A failed scan leaves an empty palette instead of propagating.
                LOGGER.error("Colorflow: scan failed", throwable);
                palette = BlockPalette.empty();
            } finally {
                // This runs on success and on failure, so the scanning flag always returns to
                // false. lastScanMillis holds the scan's duration, not a timestamp.
                lastScanMillis = System.currentTimeMillis() - start;
                progress = 1f;
                scanning = false;
            }
        }, "colorflow-palette-scan");

        // As a daemon thread, an unfinished scan does not keep the JVM alive at exit.
        worker.setDaemon(true);
        worker.setPriority(Thread.NORM_PRIORITY - 1);
        worker.start();
    }

    /** Persist config changes. */
    public static void saveConfig() {
        config.save();
    }
}
