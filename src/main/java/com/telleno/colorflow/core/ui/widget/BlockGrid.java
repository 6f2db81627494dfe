/*
 * Shows block entries as a scrollable grid of CELL-sized tiles and reports clicks on them.
 * setEntries replaces the list and resets scroll; render draws only the rows near the visible area
 * inside a clip, then a scrollbar, then queues a tooltip for the hovered tile. mouseClicked
 * reverses the same layout offsets (3 px left, 2 px top) and the scroll to find an index and
 * passes the entry and mouse button to onClick. mouseScrolled moves one row per scroll unit,
 * clamped to maxScroll.
 */
package com.telleno.colorflow.core.ui.widget;

import com.telleno.colorflow.core.color.ColorMath;
import com.telleno.colorflow.core.data.BlockEntry;
import com.telleno.colorflow.core.ui.Painter;
import com.telleno.colorflow.core.ui.Theme;
import com.telleno.colorflow.core.ui.UiText;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class BlockGrid extends Widget {
    /**
     * Tile pitch; each tile is drawn CELL-2 = 18 px, leaving a 2 px gap.
     */
    public static final int CELL = 20;

    private List<BlockEntry> entries = new ArrayList<>();
    private double scroll;
    private final BiConsumer<BlockEntry, Integer> onClick;
    private BlockEntry highlightA, highlightB;

    public BlockGrid(int x, int y, int w, int h, BiConsumer<BlockEntry, Integer> onClick) {
        super(x, y, w, h);
        this.onClick = onClick;
    }

    public void setEntries(List<BlockEntry> entries) {
        // The list is kept by reference; scroll goes back to 0 so a shorter list is not left
        // scrolled past its end.
        this.entries = entries;
        this.scroll = 0;
    }

    public void setHighlights(BlockEntry a, BlockEntry b) {
        // Compared by identity in render; null clears a highlight.
        this.highlightA = a;
        this.highlightB = b;
    }

    public int columns() {
        // 6 px of horizontal inset; width 206 gives 200/20 = 10 columns, and a too-narrow grid
        // still gets 1.
        return Math.max(1, (width - 6) / CELL);
    }

    private int rows() {
        // Ceiling division: 21 entries over 10 columns give 3 rows; an empty list gives 0.
        return (entries.size() + columns() - 1) / columns();
    }

    private double maxScroll() {
        // Content height plus 4 px padding minus visible height: 3 rows (60 px) in a 50-high grid
        // give 14; 0 when all rows fit.
        return Math.max(0, rows() * CELL - height + 4);
    }

    @Override
    public void render(Painter p, int mouseX, int mouseY, float delta) {
        p.panel(x, y, width, height, Theme.SURFACE, Theme.BORDER_SOFT);
        p.pushClip(x + 1, y + 1, width - 2, height - 2);

        int cols = columns();
        int firstRow = (int) Math.max(0, scroll / CELL);
        // Two extra rows cover rows cut at both edges; scroll 30 with height 50 draws rows 1 up to
        // min(rows, 5).
        int lastRow = Math.min(rows(), firstRow + height / CELL + 2);

        BlockEntry hovered = null;
        for (int row = firstRow; row < lastRow; row++) {
            for (int column = 0; column < cols; column++) {
                int index = row * cols + column;
                // Only the last row can be partial.
                if (index >= entries.size()) break;
                BlockEntry entry = entries.get(index);
                int cx = x + 3 + column * CELL;
                int cy = y + 2 + row * CELL - (int) scroll;
                // The vertical bound on the widget stops tiles scrolled under the clip edge from
                // reporting hover.
                boolean hover = mouseX >= cx && mouseX < cx + CELL - 2
                        && mouseY >= cy && mouseY < cy + CELL - 2
                        && mouseY >= y && mouseY < y + height;
                boolean lit = entry == highlightA || entry == highlightB;
                p.fill(cx, cy, CELL - 2, CELL - 2,
                        lit ? Theme.ACCENT_DIM : hover ? Theme.SURFACE_HOVER : Theme.SURFACE_RAISED);
                p.item(entry.handle, cx + 1, cy + 1);
                if (lit) p.outline(cx, cy, CELL - 2, CELL - 2, Theme.ACCENT);
                if (hover) hovered = entry;
            }
        }
        p.popClip();

        // Scrollbar.
        if (maxScroll() > 0) {
            int barHeight = height - 4;
            // Thumb size follows the visible fraction, at least 12: height 50 with 3 rows gives
            // barHeight 46 and thumb max(12, 46*50/60) = 38.
            int thumb = Math.max(12, (int) (barHeight * ((double) height / (rows() * CELL))));
            int thumbY = y + 2 + (int) ((barHeight - thumb) * (scroll / maxScroll()));
            p.fill(x + width - 4, y + 2, 2, barHeight, Theme.SURFACE_RAISED);
            p.fill(x + width - 4, thumbY, 2, thumb, Theme.BORDER);
        }

        // The tooltip is only queued here; the painter draws it at its overlay flush.
        if (hovered != null)
            p.tooltip(List.of(hovered.displayName, hovered.id,
                            hovered.hex() + "  •  " + UiText.shapeLabel(hovered.shape)),
                    mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!contains(mouseX, mouseY)) return false;
        int cols = columns();
        // Inverse of the render placement; a click in the 2 px gap counts for the tile to its left
        // or above.
        int column = (int) ((mouseX - x - 3) / CELL);
        int row = (int) ((mouseY - y - 2 + scroll) / CELL);
        // Clicks beyond the columns are still consumed, with no callback.
        if (column < 0 || column >= cols || row < 0) return true;
        int index = row * cols + column;
        // Positions past the end of a partial last row match no entry and are ignored.
        if (index < entries.size() && onClick != null) onClick.accept(entries.get(index), button);
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        if (!contains(mouseX, mouseY)) return false;
        // A positive delta lowers scroll (moves up); each unit is one row of CELL pixels.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - delta * CELL));
        return true;
    }

    public static int swatchOf(BlockEntry entry) {
        // Null gives the surface color, so callers can show an empty swatch.
        return entry == null ? Theme.SURFACE : ColorMath.opaque(entry.rgb);
    }
}
