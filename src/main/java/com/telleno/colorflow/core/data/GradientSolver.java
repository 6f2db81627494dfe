package com.telleno.colorflow.core.data;

import com.telleno.colorflow.core.color.ColorMath;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Solve for a collection of blocks that traverse a gradient between two blocks.
 *
 * <p>Each intermediate block is chosen to minimize ΔE2000 against the point at the
 * same position on the straight Lab line between the endpoints, preferring blocks
 * not used yet.
 *
 * <p>When every candidate has already been used, the solver falls back to reusing
 * the nearest one.
 */
public final class GradientSolver {

    private GradientSolver() {
    }

    public static final int MIN_STEPS = 3;
    public static final int MAX_STEPS = 9;

    public static List<BlockEntry> solve(
            BlockPalette palette,
            BlockPalette.Filter filter,
            BlockEntry from,
            BlockEntry to,
            int steps) {

        List<BlockEntry> result = new ArrayList<>();
        if (from == null || to == null || palette == null || palette.isEmpty()) return result;
        // Steps are clamped to [3, 9], e.g. 1 becomes 3 and 20 becomes 9. The minimum of 3 also
        // keeps steps - 1 from being zero.
        steps = Math.max(MIN_STEPS, Math.min(MAX_STEPS, steps));

        List<BlockEntry> candidates = new ArrayList<>();
        for (BlockEntry e : palette.entries()) {
            if (filter != null && !filter.accepts(e)) continue;
            candidates.add(e);
        }
        if (candidates.isEmpty()) return result;

        Set<String> used = new HashSet<>();

        for (int i = 0; i < steps; i++) {
            // t runs evenly from 0 to 1, e.g. steps = 5 gives 0, 0.25, 0.5, 0.75, 1.
            double t = (double) i / (steps - 1);

            // The endpoints are placed as given, even if the filter would reject them. They are
            // marked used, both at the first step, so intermediates avoid repeating them.
            if (i == 0) {
                result.add(from);
                used.add(from.id);
                used.add(to.id);
                continue;
            }
            if (i == steps - 1) {
                result.add(to);
                continue;
            }

            // Intermediate target: linear interpolation between the endpoints in Lab.
            double[] target = new double[]{
                    from.lab[0] + (to.lab[0] - from.lab[0]) * t,
                    from.lab[1] + (to.lab[1] - from.lab[1]) * t,
                    from.lab[2] + (to.lab[2] - from.lab[2]) * t
            };

            BlockEntry best = null;
            BlockEntry bestReusable = null;
            double bestDelta = Double.MAX_VALUE;
            double bestReusableDelta = Double.MAX_VALUE;

            for (BlockEntry c : candidates) {
                double delta = ColorMath.deltaE2000(target, c.lab);
                // This tracks the nearest candidate whether used or not, as a fallback for when
                // every candidate has been used.
                if (delta < bestReusableDelta) {
                    bestReusableDelta = delta;
                    bestReusable = c;
                }
                if (!used.contains(c.id) && delta < bestDelta) {
                    bestDelta = delta;
                    best = c;
                }
            }

            // candidates is non-empty here, so pick is never null and the result always has
            // exactly steps entries.
            BlockEntry pick = best != null ? best : bestReusable;
            if (pick != null) {
                used.add(pick.id);
                result.add(pick);
            }
        }

        return result;
    }

    // ---- ideal gradient colors ----

    public static int[] idealColors(int fromRgb, int toRgb, int steps) {
        // Same clamping and the same t values as solve, so ideal[i] lines up with the i-th solved
        // block.
        steps = Math.max(MIN_STEPS, Math.min(MAX_STEPS, steps));
        int[] colors = new int[steps];
        for (int i = 0; i < steps; i++) {
            colors[i] = ColorMath.mixLab(fromRgb, toRgb, (double) i / (steps - 1));
        }
        return colors;
    }

    /** Mean ΔE2000 from each found block to the ideal gradient point at its index. */
    public static double averageError(List<BlockEntry> blocks, int fromRgb, int toRgb) {
        // Fewer than two blocks form no gradient, and the error is reported as 0.
        if (blocks == null || blocks.size() < 2) return 0.0;
        int[] ideal = idealColors(fromRgb, toRgb, blocks.size());
        double sum = 0.0;
        for (int i = 0; i < blocks.size(); i++) {
            sum += ColorMath.deltaE2000(ColorMath.rgbToLab(ideal[i]), blocks.get(i).lab);
        }
        return sum / blocks.size();
    }
}
