/*
 * Checks BlockPalette's colour ranking and text search on five red blocks, each set apart by one
 * trait: slab shape, mod namespace, tint, animation, or a duller colour. The static block helper
 * is reused by GradientSolverTest.
 */
package com.telleno.colorflow.core.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class BlockPaletteTest {

    /**
     * The id must contain a colon, or parts[1] throws ArrayIndexOutOfBoundsException.
     */
    static BlockEntry block(String id, int rgb, BlockEntry.Shape shape, boolean tinted, boolean animated) {
        String[] parts = id.split(":");
        return new BlockEntry(parts[0], parts[1], id, rgb, shape, tinted, animated);
    }

    private final BlockEntry redSlab = block("minecraft:red_slab", 0xFF0000, BlockEntry.Shape.SLAB, false, false);
    private final BlockEntry modRed = block("mod:ruby_block", 0xF00A0A, BlockEntry.Shape.FULL, false, false);
    private final BlockEntry grass = block("minecraft:red_grass", 0xE01010, BlockEntry.Shape.FULL, true, false);
    private final BlockEntry magma = block("minecraft:magma_red", 0xFF0101, BlockEntry.Shape.FULL, false, true);
    private final BlockEntry brick = block("minecraft:red_bricks", 0xB02020, BlockEntry.Shape.FULL, false, false);
    private final BlockPalette palette = new BlockPalette(List.of(redSlab, modRed, grass, magma, brick));

    private static List<BlockEntry> ranked(List<BlockPalette.Match> matches) {
        return matches.stream().map(m -> m.entry).toList();
    }

    @Test
    void closestHonoursEachFilterFlag() {
        BlockPalette.Filter filter = new BlockPalette.Filter();
        // A default Filter leaves animated blocks out: magma at 0xFF0101 is nearer to pure red
        // than modRed, yet only appears once excludeAnimated is set false below.
        assertEquals(List.of(redSlab, modRed), ranked(palette.closest(0xFF0000, filter, 2)));

        filter.fullBlocksOnly = true;
        assertEquals(modRed, palette.closest(0xFF0000, filter));
        filter.vanillaOnly = true;
        // With the mod block gone, the tinted grass at 0xE01010 is the nearest left.
        assertEquals(grass, palette.closest(0xFF0000, filter));
        filter.excludeTinted = true;
        // Only brick passes all flags, and closest returns that one entry even when five are asked
        // for.
        assertEquals(List.of(brick), ranked(palette.closest(0xFF0000, filter, 5)));
        filter.excludeAnimated = false;
        assertEquals(magma, palette.closest(0xFF0000, filter));
    }

    @Test
    void searchMatchesNameAndIdUnderTheFilter() {
        // A null filter means no filtering, and the query matches regardless of case.
        assertEquals(List.of(modRed), palette.search("RUBY", null));
        assertEquals(List.of(modRed), palette.search("mod:", null));
        BlockPalette.Filter vanilla = new BlockPalette.Filter();
        vanilla.vanillaOnly = true;
        // The query is trimmed, and results come back here in id order (red_bricks, red_grass,
        // red_slab), not by colour distance.
        assertEquals(List.of(brick, grass, redSlab), palette.search(" red ", vanilla));
        assertNull(palette.byId("minecraft:nothing"));
    }
}
