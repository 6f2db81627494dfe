package com.telleno.colorflow.core.ui;

import java.util.List;

/**
 * Backend-neutral drawing contract used by shared widgets.
 */
public interface Painter {
    /** Fills one axis-aligned rectangle using a packed ARGB color. */
    void fill(int x, int y, int width, int height, int argb);

    /** Draws text at the supplied position. */
    void text(String value, int x, int y, int argb, boolean shadow);

    /**
     * Pixel width in the backend font. Centering, right alignment and clipping all depend on it.
     */
    int textWidth(String value);

    /**
     * Line height in pixels. Tooltips add 2 px between lines.
     */
    int fontHeight();

    /** Draws a block-like item identified only by its opaque handle. */
    void item(Object itemHandle, int x, int y);

    /** Clips subsequent drawing to a rectangle in screen coordinates. */
    void pushClip(int x, int y, int width, int height);

    /** Removes the most recently pushed clipping rectangle. */
    void popClip();

    /** Queues overlay text for drawing above all base content. */
    void tooltip(List<String> lines, int mouseX, int mouseY);

    /** Draws a filled rectangle. */
    default void rect(int x, int y, int width, int height, int argb) {
        fill(x, y, width, height, argb);
    }

    /** Draws a one-pixel outline. */
    default void outline(int x, int y, int width, int height, int argb) {
        // The side strips are 2 px shorter, so no corner is filled twice and a translucent color
        // keeps one alpha. Height should be at least 2.
        fill(x, y, width, 1, argb);
        fill(x, y + height - 1, width, 1, argb);
        fill(x, y + 1, 1, height - 2, argb);
        fill(x + width - 1, y + 1, 1, height - 2, argb);
    }

    /** Fills a rectangle and draws its one-pixel border. */
    default void panel(int x, int y, int width, int height, int fillArgb, int borderArgb) {
        fill(x, y, width, height, fillArgb);
        outline(x, y, width, height, borderArgb);
    }

    /** Filled rectangle with its four corner pixels left out. */
    default void roundedRect(int x, int y, int width, int height, int argb) {
        // The middle strip skips the first and last column, and the side strips skip the top and
        // bottom rows, so the four corners stay empty.
        fill(x + 1, y, width - 2, height, argb);
        fill(x, y + 1, 1, height - 2, argb);
        fill(x + width - 1, y + 1, 1, height - 2, argb);
    }

    /** One-pixel variant of {@link #roundedRect}. */
    default void roundedOutline(int x, int y, int width, int height, int argb) {
        fill(x + 1, y, width - 2, 1, argb);
        fill(x + 1, y + height - 1, width - 2, 1, argb);
        fill(x, y + 1, 1, height - 2, argb);
        fill(x + width - 1, y + 1, 1, height - 2, argb);
    }

    /** Interpolates from left to right. */
    default void horizontalGradient(int x, int y, int width, int height, int leftArgb, int rightArgb) {
        for (int column = 0; column < width; column++) {
            // A 1 px width uses t = 0 to avoid dividing by zero. Width 5 gives t = 0, .25, .5,
            // .75, 1, so both end colors appear exactly.
            float t = width == 1 ? 0f : (float) column / (width - 1);
            fill(x + column, y, 1, height, blend(leftArgb, rightArgb, t));
        }
    }

    /** Interpolates from top to bottom. */
    default void verticalGradient(int x, int y, int width, int height, int topArgb, int bottomArgb) {
        for (int row = 0; row < height; row++) {
            float t = height == 1 ? 0f : (float) row / (height - 1);
            fill(x, y + row, width, 1, blend(topArgb, bottomArgb, t));
        }
    }

    /** Vertical gradient from top to bottom. */
    default void fillGradient(int x, int y, int width, int height, int topArgb, int bottomArgb) {
        verticalGradient(x, y, width, height, topArgb, bottomArgb);
    }

    /** Tiled transparency marker for color swatches. */
    default void checkerboard(int x, int y, int width, int height) {
        int cell = 4;
        for (int row = 0; row < height; row += cell) {
            for (int column = 0; column < width; column += cell) {
                // Cells alternate by the parity of their cell coordinates. Edge cells are cut to
                // the area, so width 10 gives cells of 4, 4 and 2.
                boolean even = ((column / cell) + (row / cell)) % 2 == 0;
                fill(x + column, y + row, Math.min(cell, width - column), Math.min(cell, height - row),
                        even ? 0xFF3A3F4B : 0xFF2E323C);
            }
        }
    }

    /** Draws text centered on {@code centerX}. */
    default void textCentered(String value, int centerX, int y, int argb, boolean shadow) {
        // Integer halving rounds toward zero, so text of odd width sits half a pixel left of
        // center.
        text(value, centerX - textWidth(value) / 2, y, argb, shadow);
    }

    /** Draws text ending at {@code rightX}. */
    default void textRight(String value, int rightX, int y, int argb, boolean shadow) {
        text(value, rightX - textWidth(value), y, argb, shadow);
    }

    /** Draws text clipped to {@code maxWidth}, appending an ellipsis when needed. */
    default void textClipped(String value, int x, int y, int maxWidth, int argb, boolean shadow) {
        String result = value;
        if (textWidth(result) > maxWidth) {
            // Trims one character at a time until the text plus ellipsis fits. It stops at one
            // character, and the ellipsis is always added once trimming starts.
            while (result.length() > 1 && textWidth(result + "…") > maxWidth) {
                result = result.substring(0, result.length() - 1);
            }
            result = result + "…";
        }
        text(result, x, y, argb, shadow);
    }

    /** Linear interpolation over packed ARGB values. */
    static int blend(int a, int b, float t) {
        // Clamps t to 0..1. Each channel truncates toward zero, so blending 0xFF000000 with
        // 0xFFFFFFFF at 0.5 gives 0xFF7F7F7F.
        t = t < 0f ? 0f : Math.min(t, 1f);
        int al = (int) ((a >>> 24 & 0xFF) + ((b >>> 24 & 0xFF) - (a >>> 24 & 0xFF)) * t);
        int ar = (int) ((a >> 16 & 0xFF) + ((b >> 16 & 0xFF) - (a >> 16 & 0xFF)) * t);
        int ag = (int) ((a >> 8 & 0xFF) + ((b >> 8 & 0xFF) - (a >> 8 & 0xFF)) * t);
        int ab = (int) ((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return (al << 24) | (ar << 16) | (ag << 8) | ab;
    }
}
