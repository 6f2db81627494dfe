/*
 * Queues tooltips during a frame and draws them later as one overlay pass, using only the Painter
 * primitives a backend supplies (fill, text, textWidth, fontHeight). Widgets call tooltip while
 * rendering, and the backend calls drawTooltips once base content is done, so tooltips paint above
 * everything. The backend should call setScreenSize before that flush, because drawTooltip reads
 * those bounds to move a box that would run off the right or bottom edge. Queued tooltips live
 * only until the next flush.
 */
package com.telleno.colorflow.core.ui;

import java.util.ArrayList;
import java.util.List;

/** Shared defaults independent from the concrete rendering backend. */
public abstract class BasePainter implements Painter {
    private static final int TOOLTIP_PAD = 4;
    private static final int TOOLTIP_CURSOR_GAP = 10;
    private static final int TOOLTIP_MARGIN = 4;
    private static final int TOOLTIP_STROKE = 0xFF3A4356;
    private static final int TOOLTIP_HIGHLIGHT = 0x30FFFFFF;
    private static final int TOOLTIP_BODY = 0xF00C0F16;
    private static final int TOOLTIP_TITLE = 0xFFEDEFF5;
    private static final int TOOLTIP_LINE = 0xFF98A0B3;

    /**
     * Kept in call order and drawn in that order, so a later tooltip paints over an earlier one;
     * emptied by every flush.
     */
    private final List<PendingTooltip> tooltips = new ArrayList<>();
    /**
     * Integer.MAX_VALUE means no edge check ever triggers until setScreenSize supplies real
     * bounds.
     */
    private int screenWidth = Integer.MAX_VALUE;
    private int screenHeight = Integer.MAX_VALUE;

    private static final class PendingTooltip {
        final List<String> lines;
        final int x;
        final int y;

        PendingTooltip(List<String> lines, int x, int y) {
            this.lines = lines;
            this.x = x;
            this.y = y;
        }
    }

    /** Provides overlay bounds before tooltips are flushed by the backend. */
    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    /** Queues a tooltip until the screen flushes overlays. */
    public void tooltip(List<String> lines, int mouseX, int mouseY) {
        // Empty input is dropped here, so drawTooltip never sizes a box from zero lines; the list
        // is stored as given, not copied.
        if (lines == null || lines.isEmpty()) return;
        tooltips.add(new PendingTooltip(lines, mouseX, mouseY));
    }

    /** Draws queued tooltips above the whole screen. */
    public void drawTooltips() {
        for (PendingTooltip tooltip : tooltips) drawTooltip(tooltip);
        // Clearing after drawing makes each queued tooltip last one flush; without it tooltips
        // would pile up across frames.
        tooltips.clear();
    }

    private void drawTooltip(PendingTooltip tooltip) {
        int lineHeight = fontHeight() + 2;
        int maxWidth = 0;
        for (String line : tooltip.lines) maxWidth = Math.max(maxWidth, textWidth(line));

        // Example: three lines with fontHeight 9 give lineHeight 11 and height 3*11+4 = 37; a
        // widest line of 60 gives width 60+8+2 = 70.
        int height = tooltip.lines.size() * lineHeight + TOOLTIP_PAD;
        int width = maxWidth + TOOLTIP_PAD * 2 + 2;
        int x = tooltip.x + TOOLTIP_CURSOR_GAP;
        int y = tooltip.y - TOOLTIP_PAD;

        // Keep the tooltip inside the screen by flipping to the other side.
        if (x + width > screenWidth - TOOLTIP_MARGIN) {
            // Example: mouse x 300 on a 320-wide screen gives x 310, and 310+70 > 316, so x
            // becomes max(4, 300-70-8) = 222, left of the cursor.
            x = Math.max(TOOLTIP_MARGIN, tooltip.x - width - 8);
        }
        if (y + height > screenHeight - TOOLTIP_MARGIN) {
            // Vertical overflow is clamped, not flipped: on a 120-high screen, y 96 with height 37
            // becomes max(4, 120-37-4) = 79.
            y = Math.max(TOOLTIP_MARGIN, screenHeight - height - TOOLTIP_MARGIN);
        }

        fill(x, y, width, height, TOOLTIP_BODY);
        outline(x, y, width, height, TOOLTIP_STROKE);
        // One-pixel highlight just inside the top border.
        fill(x + 1, y + 1, width - 2, 1, TOOLTIP_HIGHLIGHT);

        y += TOOLTIP_PAD - 1;
        for (int i = 0; i < tooltip.lines.size(); i++) {
            String line = tooltip.lines.get(i);
            int color = i == 0 ? TOOLTIP_TITLE : TOOLTIP_LINE;
            text(line, x + TOOLTIP_PAD + 1, y, color, false);
            y += lineHeight;
        }
    }

}
