package com.telleno.colorflow.core.data;

import com.telleno.colorflow.core.color.ColorMath;

import java.util.Locale;

/**
 * One block entry in the palette: where it came from (type-erased {@code Object handle})
 * and what it looks like (color and Lab).
 *
 * <p>Core treats {@code handle} as a blind {@code Object}; its meaning is up to the platform.
 */
public final class BlockEntry {

    public final String namespace;
    public final String path;
    /** {@code namespace:path}. */
    public final String id;
    /** Opaque platform handle. */
    public final Object handle;

    /** Packed {@code 0xRRGGBB} color. */
    public final int rgb;
    /** Lab form of {@link #rgb}, cached for distance comparisons. */
    public final double[] lab;

    public final Shape shape;
    public final boolean tinted;
    public final boolean animated;

    public final String displayName;
    private final String searchKey;
    private final String hex;

    /** Broad shape family for optional filtering ("only full blocks"). */
    public enum Shape {
        FULL("Full block"),
        SLAB("Slab"),
        STAIRS("Stairs"),
        WALL("Wall"),
        FENCE("Fence"),
        PANE("Pane"),
        DOOR("Door"),
        CARPET("Carpet"),
        PLANT("Plant"),
        OTHER("Other");

        public final String label;

        Shape(String label) {
            this.label = label;
        }
    }

    public BlockEntry(String namespace, String path, Object handle, int rgb,
                      Shape shape, boolean tinted, boolean animated) {
        this.namespace = namespace;
        this.path = path;
        this.id = namespace + ':' + path;
        this.handle = handle;
        // Any bits above 24 are dropped, e.g. 0xFF336699 becomes 0x336699, so rgb, lab and hex all
        // describe the same color.
        this.rgb = rgb & 0xFFFFFF;
        // Lab is computed once here, so each lookup compares cached values and never converts
        // palette colors.
        this.lab = ColorMath.rgbToLab(this.rgb);
        this.shape = shape;
        this.tinted = tinted;
        this.animated = animated;
        this.displayName = prettify(path);
        // Lower-cased with Locale.ROOT so matching does not depend on the default locale. Callers
        // must lower-case queries the same way.
        this.searchKey = (displayName + ' ' + id).toLowerCase(Locale.ROOT);
        this.hex = ColorMath.toHex(this.rgb);
    }

    /** {@code iron_ingot} → {@code Iron Ingot}. */
    private static String prettify(String path) {
        StringBuilder out = new StringBuilder(path.length());
        boolean upper = true;
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            // Each separator becomes a space and capitalizes the next character, e.g.
            // "oak_log/top" gives "Oak Log Top". Other characters keep their case, and repeated
            // separators give repeated spaces.
            if (c == '_' || c == '/') {
                out.append(' ');
                upper = true;
            } else {
                out.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return out.toString();
    }

    public boolean isFullBlock() {
        return shape == Shape.FULL;
    }

    public boolean isVanilla() {
        return "minecraft".equals(namespace);
    }

    /** Substring search against display name + id, both lower-case. */
    public boolean matches(String lowerCaseQuery) {
        // An empty query always matches, since every string contains "".
        return searchKey.contains(lowerCaseQuery);
    }

    public String hex() {
        return hex;
    }

    @Override
    public String toString() {
        return id + ' ' + hex();
    }
}
