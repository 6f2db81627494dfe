/*
 * A clickable labeled button that can also act as a toggle or show a tooltip. The accent, toggle
 * and tooltip setters return the button so they can be chained after construction. render picks
 * one of three color sets from the enabled, accent, toggle-selected and hover states, draws a
 * rounded box with a centered label, and queues the tooltip on hover. mouseClicked accepts only
 * left clicks on an enabled button, flips the selection for toggles, then runs the action.
 */
package com.telleno.colorflow.core.ui.widget;

import com.telleno.colorflow.core.ui.Painter;
import com.telleno.colorflow.core.ui.Theme;

import java.util.List;

public class Button extends Widget {
    private String label;
    private final Action action;
    private boolean accent;
    private boolean toggle;
    private boolean selected;
    private String tooltip;

    public interface Action {
        void run();
    }

    public Button(int x, int y, int w, int h, String label, Action action) {
        super(x, y, w, h);
        this.label = label;
        this.action = action;
    }

    public Button accent(boolean v) {
        this.accent = v;
        return this;
    }

    public Button toggle(boolean v) {
        this.toggle = v;
        return this;
    }

    public Button tooltip(String v) {
        this.tooltip = v;
        return this;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean v) {
        selected = v;
    }

    @Override
    public void render(Painter p, int mouseX, int mouseY, float delta) {
        if (!visible) return;
        // A disabled button never counts as hovered, so it shows no hover colors and no tooltip.
        boolean hover = enabled && contains(mouseX, mouseY);

        int fill;
        int outline;
        int text;
        if (!enabled) {
            fill = Theme.SURFACE;
            outline = Theme.BORDER_SOFT;
            text = Theme.TEXT_FAINT;
        } else if (accent || (toggle && selected)) {
            fill = hover ? Theme.ACCENT : Theme.ACCENT_DIM;
            outline = Theme.ACCENT;
            // The branch condition already holds here, so this always yields the on-accent text
            // color.
            text = (toggle && selected) || accent ? Theme.TEXT_ON_ACCENT : Theme.TEXT;
        } else {
            fill = hover ? Theme.SURFACE_HOVER : Theme.SURFACE_RAISED;
            outline = hover ? Theme.BORDER : Theme.BORDER_SOFT;
            text = hover ? Theme.TEXT : Theme.TEXT_MUTED;
        }
        p.roundedRect(x, y, width, height, fill);
        p.roundedOutline(x, y, width, height, outline);
        // Centers the label vertically: height 20 with fontHeight 9 puts the text at y + 5 + 1.
        p.textCentered(label, x + width / 2, y + (height - p.fontHeight()) / 2 + 1,
                text, false);

        if (hover && tooltip != null) p.tooltip(List.of(tooltip), mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Returning false for other buttons or outside points lets the caller offer the event
        // elsewhere.
        if (!enabled || button != 0 || !contains(mouseX, mouseY)) return false;
        // The flip happens before the action, so an action reading isSelected sees the new state.
        if (toggle) selected = !selected;
        if (action != null) action.run();
        return true;
    }
}
