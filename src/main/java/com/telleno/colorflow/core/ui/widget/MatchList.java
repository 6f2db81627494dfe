/*
 * Lists palette matches as ranked rows and reports clicks on them. setMatches stores the list and
 * builds one ΔE badge string per match, so render only reads them. render draws as many rows as
 * the height fits, each with rank, color swatch, item, clipped name and a badge tinted by
 * Theme.qualityColor, shows a placeholder when the list is empty, and queues a detail tooltip for
 * the hovered row. mouseClicked maps the y offset to a row and passes the match and button to
 * onClick.
 */
package com.telleno.colorflow.core.ui.widget;

import com.telleno.colorflow.core.color.ColorMath;
import com.telleno.colorflow.core.data.BlockPalette;
import com.telleno.colorflow.core.ui.Painter;
import com.telleno.colorflow.core.ui.Theme;
import com.telleno.colorflow.core.ui.UiText;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class MatchList extends Widget {
    public static final int ROW_HEIGHT = 18;

    private List<BlockPalette.Match> matches = new ArrayList<>();
    /**
     * Parallel to matches by index; the array only grows and is reused, and slots past the current
     * size are never read.
     */
    private String[] badges = new String[0];
    private final BiConsumer<BlockPalette.Match, Integer> onClick;

    public MatchList(int x, int y, int w, int h,
                     BiConsumer<BlockPalette.Match, Integer> onClick) {
        super(x, y, w, h);
        this.onClick = onClick;
    }

    public void setMatches(List<BlockPalette.Match> matches) {
        this.matches = matches;
        if (badges.length < matches.size()) badges = new String[matches.size()];
        for (int i = 0; i < matches.size(); i++) {
            double dE = matches.get(i).deltaE;
            // 3.456 gives "ΔE 3.5" (String.format uses the default locale's decimal mark); 100 or
            // more gives "ΔE 99+".
            badges[i] = dE < 100 ? "ΔE " + String.format("%.1f", dE) : "ΔE 99+";
        }
    }

    public List<BlockPalette.Match> matches() {
        return matches;
    }

    @Override
    public void render(Painter p, int mouseX, int mouseY, float delta) {
        BlockPalette.Match hovered = null;
        // Rows that do not fit are not drawn: height 100 shows 5.
        int maxRows = height / ROW_HEIGHT;
        for (int i = 0; i < matches.size() && i < maxRows; i++) {
            BlockPalette.Match match = matches.get(i);
            int ry = y + i * ROW_HEIGHT;
            // Hover leaves out each row's bottom 1 px gap.
            boolean hover = mouseX >= x && mouseX < x + width && mouseY >= ry && mouseY < ry + ROW_HEIGHT - 1;

            p.roundedRect(x, ry, width, ROW_HEIGHT - 1,
                    hover ? Theme.SURFACE_HOVER : (i % 2 == 0 ? Theme.SURFACE : Theme.SURFACE_RAISED));

            // Rank number.
            p.text(String.valueOf(i + 1), x + 4, ry + 5,
                    i == 0 ? Theme.ACCENT : Theme.TEXT_FAINT, false);

            // Swatch + item + name.
            p.fill(x + 14, ry + 3, 11, 11, ColorMath.opaque(match.entry.rgb));
            p.outline(x + 14, ry + 3, 11, 11, 0x40_000000);
            p.item(match.entry.handle, x + 28, ry + 1);
            // The name column starts 48 px in and keeps 34 px on the right for the badge: width
            // 200 leaves 118 px.
            int textWidth = width - 48 - 34;
            p.textClipped(match.entry.displayName, x + 48, ry + 5, textWidth,
                    hover ? Theme.TEXT : Theme.TEXT_MUTED, false);

            // Badge tint comes from the same ΔE thresholds used elsewhere in the theme.
            p.textRight(badges[i], x + width - 5, ry + 5, Theme.qualityColor(match.deltaE), false);
            if (hover) hovered = match;
        }
        if (matches.isEmpty())
            p.textCentered(UiText.t("colorflow.ui.no_matches", "No block matches this filter"),
                    x + width / 2, y + height / 2 - 4, Theme.TEXT_FAINT, false);

        // The similarity pattern may be translated, but it must keep one floating-point and one
        // integer placeholder in that order, or String.format throws.
        if (hovered != null)
            p.tooltip(List.of(
                    hovered.entry.displayName,
                    hovered.entry.id,
                    hovered.entry.hex() + "  •  " + UiText.shapeLabel(hovered.entry.shape),
                    String.format(UiText.t("colorflow.ui.similarity", "ΔE2000 %.2f  •  %d%% match"),
                            hovered.deltaE, hovered.similarity()),
                    "",
                    UiText.t("colorflow.ui.match_click_hint", "Click: get the block   Shift+click: copy id")),
                    mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!contains(mouseX, mouseY)) return false;
        // A click on a row's 1 px gap counts for that row. Every click inside is consumed, even
        // one with no drawn row under it.
        int index = (int) ((mouseY - y) / ROW_HEIGHT);
        // Also limited to drawn rows, so a click below the last visible row does nothing: height
        // 100 and y+40 gives index 2.
        if (index >= 0 && index < matches.size() && index < height / ROW_HEIGHT && onClick != null)
            onClick.accept(matches.get(index), button);
        return true;
    }
}
