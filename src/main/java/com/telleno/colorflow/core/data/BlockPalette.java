package com.telleno.colorflow.core.data;

import com.telleno.colorflow.core.color.ColorMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * An immutable palette: every block with a precomputed color, queryable by
 * nearest match or search.
 */
public final class BlockPalette {

    /** A palette block together with its ΔE2000 distance to a query color. */
    public static final class Match {
        public final BlockEntry entry;
        public final double deltaE;

        Match(BlockEntry entry, double deltaE) {
            this.entry = entry;
            this.deltaE = deltaE;
        }

        /** Similarity percentage derived from {@link #deltaE}; higher is closer. */
        public int similarity() {
            return ColorMath.similarityPercent(deltaE);
        }
    }

    /** Filter predicate applied to lookups. All flags default off except animation exclusion. */
    public static final class Filter {
        public boolean fullBlocksOnly;
        public boolean vanillaOnly;
        public boolean excludeTinted;
        public boolean excludeAnimated = true;

        public boolean accepts(BlockEntry entry) {
            if (fullBlocksOnly && !entry.isFullBlock()) return false;
            if (vanillaOnly && !entry.isVanilla()) return false;
            if (excludeTinted && entry.tinted) return false;
            if (excludeAnimated && entry.animated) return false;
            return true;
        }

        public Filter copy() {
            Filter f = new Filter();
            f.fullBlocksOnly = fullBlocksOnly;
            f.vanillaOnly = vanillaOnly;
            f.excludeTinted = excludeTinted;
            f.excludeAnimated = excludeAnimated;
            return f;
        }
    }

    private final List<BlockEntry> entries;
    private final List<String> namespaces;

    public BlockPalette(List<BlockEntry> entries) {
        // The entries are copied, so later changes to the caller's list do not reach the palette.
        // Sorting by id makes entry order, namespace order and tie-breaking deterministic.
        List<BlockEntry> copy = new ArrayList<>(entries);
        copy.sort(Comparator.comparing(e -> e.id));
        this.entries = Collections.unmodifiableList(copy);

        // LinkedHashSet keeps first-seen order, which follows the id sort.
        Set<String> ns = new LinkedHashSet<>();
        for (BlockEntry e : copy) ns.add(e.namespace);
        this.namespaces = List.copyOf(ns);
    }

    public static BlockPalette empty() {
        return new BlockPalette(List.of());
    }

    public List<BlockEntry> entries() {
        return entries;
    }

    public int size() {
        return entries.size();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /** Deduplicated list of source namespaces, in palette order (may include {@code minecraft}). */
    public List<String> namespaces() {
        return namespaces;
    }

    /** Count of distinct namespaces. */
    public int modCount() {
        return namespaces.size();
    }

    /**
     * Top {@code limit} nearest blocks by ΔE2000, found with a linear scan and a
     * bounded max-heap; results are sorted nearest first.
     */
    public List<Match> closest(int rgb, Filter filter, int limit) {
        // With no room for results or nothing to scan, the Lab conversion and heap are skipped.
        if (limit <= 0 || entries.isEmpty()) return List.of();
        double[] target = ColorMath.rgbToLab(rgb);

        // Max-heap on distance: the worst kept match is evicted first.
        PriorityQueue<Match> best = new PriorityQueue<>(
                Comparator.<Match>comparingDouble(m -> m.deltaE).reversed());

        for (BlockEntry entry : entries) {
            // A null filter accepts every entry.
            if (filter != null && !filter.accepts(entry)) continue;
            double d = ColorMath.deltaE2000(target, entry.lab);
            best.add(new Match(entry, d));
            // Capping the heap at limit evicts the current worst match. That makes the scan O(n
            // log limit) instead of sorting all n entries.
            if (best.size() > limit) best.poll();
        }

        // PriorityQueue iteration order is not sorted, so an explicit nearest-first sort is
        // needed.
        List<Match> out = new ArrayList<>(best);
        out.sort(Comparator.comparingDouble(a -> a.deltaE));
        return out;
    }

    /** Closest single block, or {@code null} if no entry passes the filter. */
    public BlockEntry closest(int rgb, Filter filter) {
        BlockEntry best = null;
        // The strict comparison below keeps the earlier entry in id order on ties. An empty
        // palette or a filter that rejects everything returns null.
        double bestDelta = Double.MAX_VALUE;
        double[] target = ColorMath.rgbToLab(rgb);
        for (BlockEntry entry : entries) {
            if (filter != null && !filter.accepts(entry)) continue;
            double d = ColorMath.deltaE2000(target, entry.lab);
            if (d < bestDelta) {
                bestDelta = d;
                best = entry;
            }
        }
        return best;
    }

    /** Substring search over display name and id, case-insensitive. */
    public List<BlockEntry> search(String query, Filter filter) {
        // A null or blank query matches every entry the filter accepts.
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<BlockEntry> out = new ArrayList<>();
        for (BlockEntry entry : entries) {
            if (filter != null && !filter.accepts(entry)) continue;
            if (!q.isEmpty() && !entry.matches(q)) continue;
            out.add(entry);
        }
        return out;
    }

    /**
     * This is a linear scan with exact, case-sensitive comparison, and it returns null for an
     * unknown id.
     */
    public BlockEntry byId(String id) {
        for (BlockEntry entry : entries) {
            if (entry.id.equals(id)) return entry;
        }
        return null;
    }
}
