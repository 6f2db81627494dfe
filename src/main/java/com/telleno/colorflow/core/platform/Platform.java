package com.telleno.colorflow.core.platform;

import java.nio.file.Path;
import java.util.List;

/**
 * Platform-facing contract used by ColorFlow.
 *
 * <p>The shared UI must not depend on concrete loader or Minecraft classes.
 * An implementation provides block listing, resource access, image decoding,
 * item delivery, clipboard access and localization.</p>
 */
public interface Platform {
    /**
     * Enumerates block candidates exposed by the adapter. Handles are
     * platform-opaque and are later passed back to item-capable operations.
     */
    List<RawBlock> listBlocks();

    /** Reads a platform-owned resource as bytes. */
    byte[] readResource(String namespace, String path);

    /**
     * Decodes encoded image data into the platform-neutral image model.
     */
    Image decodeImage(byte[] data);

    /** Fills the player's hot bar with the given items. */
    boolean fillHotbar(List<Object> items);

    /** Gives the player one block item. */
    boolean giveBlock(Object handle);

    /** Whether items can currently be given to the player. */
    boolean canGiveItems();

    /**
     * Replaces the clipboard text that getClipboard returns.
     */
    void setClipboard(String text);

    /** Returns the clipboard text. */
    String getClipboard();

    /** Shows a one-line player-visible status message. */
    void status(String message);

    void playClick();

    /** Whether the player holds Shift. */
    boolean isShiftDown();

    /** Returns the color of the block the player is looking at. */
    int pickTargetedBlockColor();

    /** Resolves a platform item handle to its current localized display name. */
    String localizedName(Object handle);

    /** Directory used for ColorFlow configuration. */
    Path configDir();

    /**
     * Resolves a stable translation key for the current locale.
     *
     * <p>Implementations that do not have explicit localization may return the
     * key unchanged. UI code falls back to its English text when no usable
     * translation is available.</p>
     */
    default String translate(String key) {
        // UiText.t treats a result equal to the key as "no translation", so this default makes
        // every label fall back to its English text.
        return key;
    }

    /** One block candidate listed by the platform. */
    final class RawBlock {
        public final String namespace;
        public final String path;
        /** Opaque platform item handle used only by this platform. */
        public final Object handle;
        /** Flat fallback color. */
        public final int fallbackRgb;

        /**
         * Fields are stored as given with no validation. The handle is only meaningful to the
         * platform that created it.
         */
        public RawBlock(String namespace, String path, Object handle, int fallbackRgb) {
            this.namespace = namespace;
            this.path = path;
            this.handle = handle;
            this.fallbackRgb = fallbackRgb;
        }
    }

    /** Minimal read-only image model shared by all platform adapters. */
    final class Image {
        public final int width;
        public final int height;
        /** Row-major ARGB pixels. */
        public final int[] pixels;

        /**
         * The pixel array is kept by reference, not copied. Pixel (x, y) is at index y * width +
         * x, so a 16x16 image needs 256 entries.
         */
        public Image(int width, int height, int[] pixels) {
            this.width = width;
            this.height = height;
            this.pixels = pixels;
        }
    }
}
