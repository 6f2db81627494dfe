/*
 * A horizontal slider for one color channel value in 0–255, laid out as a 10 px label, a gradient
 * track and a 20 px value readout. A left click inside starts a drag and sets the value from the
 * pointer x; mouseDragged keeps updating until mouseReleased ends the drag; scrolling steps by 4.
 * update repeats the layout numbers used by render, so the two must change together or the knob
 * and pointer will disagree. The listener hears user changes only, never setValue.
 */
package com.telleno.colorflow.core.ui.widget;

import com.telleno.colorflow.core.ui.Painter;
import com.telleno.colorflow.core.ui.Theme;

import java.util.function.IntConsumer;

public class ChannelSlider extends Widget {
    private final String label;
    private final IntConsumer listener;

    private int value;
    /**
     * Black-to-white track until setTrack recolors it.
     */
    private int trackFrom = 0xFF000000;
    private int trackTo = 0xFFFFFFFF;

    /**
     * Set by a click inside and cleared on any release.
     */
    private boolean dragging;

    public ChannelSlider(int x, int y, int w, int h, String label, IntConsumer listener) {
        super(x, y, w, h);
        this.label = label;
        this.listener = listener;
    }

    public void setValue(int v) {
        // Clamped; does not call the listener, so programmatic updates do not echo back to it.
        this.value = Math.max(0, Math.min(255, v));
    }

    public int value() {
        return value;
    }

    /** Recolors the track gradient. */
    public void setTrack(int from, int to) {
        this.trackFrom = from;
        this.trackTo = to;
    }

    @Override
    public void render(Painter p, int mouseX, int mouseY, float delta) {
        int labelWidth = 10;
        int valueWidth = 20;
        int trackX = x + labelWidth;
        // Example: width 100 gives a track from x+10, 70 px wide.
        int trackW = width - labelWidth - valueWidth;
        int trackY = y + (height - 6) / 2;

        p.text(label, x, y + (height - p.fontHeight()) / 2 + 1, Theme.TEXT_MUTED, false);

        p.horizontalGradient(trackX, trackY, trackW, 6, trackFrom, trackTo);
        p.outline(trackX, trackY, trackW, 6, Theme.BORDER_SOFT);

        // Value 128 on a 70 px track places the knob at trackX + round(128/255*69) = trackX + 35;
        // 255 lands on the last pixel.
        int knobX = trackX + Math.round(value / 255f * (trackW - 1));
        // A dark 5x12 frame behind a white 3x10 knob, reaching 3 px above the 6 px track.
        p.fill(knobX - 2, trackY - 3, 5, 12, 0xFF14171E);
        p.fill(knobX - 1, trackY - 2, 3, 10, 0xFFFFFFFF);

        p.textRight(String.valueOf(value), x + width, y + (height - p.fontHeight()) / 2 + 1,
                contains(mouseX, mouseY) ? Theme.TEXT : Theme.TEXT_MUTED, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !contains(mouseX, mouseY)) return false;
        dragging = true;
        update(mouseX);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        // Only the flag is checked, so dragging keeps working after the pointer leaves the widget.
        if (!dragging) return false;
        update(mouseX);
        return true;
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
        dragging = false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        if (!contains(mouseX, mouseY)) return false;
        // signum makes every scroll event move exactly 4 whatever its size; 253 goes to 255 after
        // clamping.
        setValue(value + (int) Math.signum(delta) * 4);
        if (listener != null) listener.accept(value);
        return true;
    }

    private void update(double mouseX) {
        int labelWidth = 10;
        int valueWidth = 20;
        int trackX = x + labelWidth;
        int trackWidth = width - labelWidth - valueWidth;
        // Inverse of the knob mapping over trackWidth-1; max(1, …) avoids dividing by zero on tiny
        // tracks. Pointer at trackX+35 on a 70 px track gives 35/69 and round(129.35) = 129.
        float fraction = (float) ((mouseX - trackX) / Math.max(1, trackWidth - 1));
        setValue(Math.round(Math.max(0f, Math.min(1f, fraction)) * 255f));
        if (listener != null) listener.accept(value);
    }
}
