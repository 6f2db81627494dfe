/*
 * Lets the player pick a hue by pressing and dragging on a vertical strip. A press inside the
 * strip starts a drag, each drag event moves the hue, and release ends the drag. Each of these
 * moves maps the pointer's height to 0..360 and passes the hue to the listener. setHue moves the
 * marker from outside without firing the listener, so the owner can sync it without an echo.
 */
package com.telleno.colorflow.core.ui.widget;

import com.telleno.colorflow.core.color.ColorMath;
import com.telleno.colorflow.core.ui.Painter;
import com.telleno.colorflow.core.ui.Theme;

import java.util.function.Consumer;

/** Vertical hue strip, 0° at the top to 360° at the bottom, with a marker. */
public class HueBar extends Widget {
    private final Consumer<Float> listener;
    private float hue;
    private boolean dragging;

    public HueBar(int x, int y, int w, int h, Consumer<Float> listener) {
        super(x, y, w, h);
        this.listener = listener;
    }

    /** Moves the marker without telling the listener. */
    public void setHue(float hue) {
        this.hue = hue;
    }

    @Override
    public void render(Painter p, int mouseX, int mouseY, float delta) {
        for (int row = 0; row < height; row++) {
            // Each pixel row is filled with its own fully saturated colour; the last row stops
            // just below 360°.
            p.fill(x, y + row, width, 1, ColorMath.opaque(ColorMath.hsvToRgb(row * 360f / height, 1f, 1f)));
        }
        p.outline(x, y, width, height, Theme.BORDER_SOFT);
        // Maps 0..360 onto rows 0..height-1: with a height of 101, a hue of 180 puts the marker on
        // row 50.
        int markerY = y + Math.round(hue / 360f * (height - 1));
        // A dark 3-pixel band with a white line in its middle keeps the marker visible on every
        // hue; it sticks out one pixel on each side.
        p.fill(x - 1, markerY - 1, width + 2, 3, 0xFF14171E);
        p.fill(x - 1, markerY, width + 2, 1, 0xFFFFFFFF);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left click inside the strip starts a drag; any other click returns false so other
        // widgets can take it.
        if (button != 0 || !contains(mouseX, mouseY)) return false;
        dragging = true;
        update(mouseY);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        // Only a drag that began with a press on this strip moves the hue; once it has begun, the
        // pointer may leave the strip, and update clamps it.
        if (!dragging) return false;
        update(mouseY);
        return true;
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
        dragging = false;
    }

    private void update(double mouseY) {
        // The Math.max guard stops a division by zero when the height is 1; a pointer below the
        // strip gives a fraction over 1, which is clamped to 360.
        float fraction = (float) ((mouseY - y) / Math.max(1, height - 1));
        hue = Math.max(0f, Math.min(1f, fraction)) * 360f;
        if (listener != null) listener.accept(hue);
    }
}
