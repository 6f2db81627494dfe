/*
 * Checks GradientSolver.solve, which builds a list of palette blocks from a start block to an end
 * block. The tests pin the step count to the range 3 to 9, keep both ends in place, and fix how
 * inner steps choose among blocks already used.
 */
package com.telleno.colorflow.core.data;

import static com.telleno.colorflow.core.data.BlockPaletteTest.block;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GradientSolverTest {

    private static BlockPalette greys(int count) {
        List<BlockEntry> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Spreads count greys evenly over 0 to 255, so count must be at least 2 to avoid
            // dividing by zero; with 12 greys, grey_1 gets 23 and grey_11 gets 255.
            int v = i * 255 / (count - 1);
            entries.add(block("minecraft:grey_" + i, v << 16 | v << 8 | v, BlockEntry.Shape.FULL, false, false));
        }
        return new BlockPalette(entries);
    }

    @Test
    void stepsAreClampedAndEndsKept() {
        BlockPalette palette = greys(12);
        BlockEntry black = palette.byId("minecraft:grey_0");
        BlockEntry white = palette.byId("minecraft:grey_11");
        // A null filter is accepted; asking for 1 step still gives 3 entries, start and end in
        // place.
        List<BlockEntry> few = GradientSolver.solve(palette, null, black, white, 1);
        assertEquals(3, few.size());
        assertEquals(black, few.get(0));
        assertEquals(white, few.get(2));
        // Asking for 20 steps gives 9 entries, the upper bound.
        assertEquals(9, GradientSolver.solve(palette, null, black, white, 20).size());
    }

    @Test
    void noBlockRepeatsWhileUnusedOnesRemain() {
        BlockEntry black = block("minecraft:black", 0x000000, BlockEntry.Shape.FULL, false, false);
        BlockEntry grey = block("minecraft:grey", 0x777777, BlockEntry.Shape.FULL, false, false);
        BlockEntry white = block("minecraft:white", 0xFFFFFF, BlockEntry.Shape.FULL, false, false);
        BlockEntry red = block("minecraft:red", 0xFF0000, BlockEntry.Shape.FULL, false, false);
        BlockPalette palette = new BlockPalette(List.of(black, grey, white, red));

        // Grey is nearest to the first inner point; then red is the only unused block, and after it the nearest is reused.
        List<BlockEntry> gradient = GradientSolver.solve(palette, null, black, white, 5);
        // The trailing white shows that once every block has been used, the nearest block repeats,
        // even when it is the end block.
        assertEquals(List.of(black, grey, red, white, white), gradient);
    }

    @Test
    void innerStepsAvoidTheEndBlockWhileAnotherRemains() {
        BlockEntry black = block("minecraft:black", 0x000000, BlockEntry.Shape.FULL, false, false);
        BlockEntry white = block("minecraft:white", 0xFFFFFF, BlockEntry.Shape.FULL, false, false);
        BlockEntry blue = block("minecraft:blue", 0x0000FF, BlockEntry.Shape.FULL, false, false);
        BlockPalette palette = new BlockPalette(List.of(black, white, blue));

        // White is nearer than blue to the middle grey, but it is the end block and blue is still unused.
        assertEquals(List.of(black, blue, white), GradientSolver.solve(palette, null, black, white, 3));
    }
}
