/*
 * Lets the player pick saturation and value for the current hue on a two-dimensional field. render
 * draws one vertical gradient per pixel column and a square marker at the chosen point. Pressing
 * inside the field starts a drag, and each drag event maps the pointer to saturation across and
 * value down. The listener gets only saturation and value; the hue is set from outside through
 * setHue or set. Neither setter fires the listener.
 */
package com.telleno.colorflow.core.ui.widget;

import com.telleno.colorflow.core.color.ColorMath;
import com.telleno.colorflow.core.ui.Painter;
import com.telleno.colorflow.core.ui.Theme;

import java.util.function.BiConsumer;

/** Saturation from left to right and value from top to bottom, for the current hue. */
public class SaturationValueField extends Widget {
    private final BiConsumer<Float, Float> listener;
    private float hue;
    private float saturation;
    private float value;
    private boolean dragging;

    public SaturationValueField(int x, int y, int w, int h, BiConsumer<Float, Float> listener) {
        super(x, y, w, h);
        this.listener = listener;
    }

    /** Changes the field without telling the listener. */
    public void set(float hue, float saturation, float value) {
        this.hue = hue;
        this.saturation = saturation;
        this.value = value;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    @Override
    public void render(Painter p, int mouseX, int mouseY, float delta) {
        // At a fixed hue and saturation the RGB channels scale linearly with value, so each column
        // is a straight gradient from full value down to black.
        for (int column = 0; column < width; column++) {
            // Saturation runs from 0 in the left column to 1 in the right; a field 1 pixel wide
            // gets only 0.
            float s = column / (float) Math.max(1, width - 1);
            p.verticalGradient(x + column, y, 1, height, ColorMath.opaque(ColorMath.hsvToRgb(hue, s, 1f)), 0xFF000000);
        }
        p.outline(x, y, width, height, Theme.BORDER_SOFT);
        int markerX = x + Math.round(saturation * (width - 1));
        // Value is inverted on screen: full value at the top row, 0 at the bottom.
        int markerY = y + Math.round((1f - value) * (height - 1));
        // A dark 7×7 outline around a white 5×5 one, both centred on the chosen point, stays
        // visible on light and dark colours.
        p.outline(markerX - 3, markerY - 3, 7, 7, 0xFF14171E);
        p.outline(markerX - 2, markerY - 2, 5, 5, 0xFFFFFFFF);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left click inside the field starts a drag; any other click is left for other
        // widgets.
        if (button != 0 || !contains(mouseX, mouseY)) return false;
        dragging = true;
        update(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        if (!dragging) return false;
        update(mouseX, mouseY);
        return true;
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
        dragging = false;
    }

    private void update(double mouseX, double mouseY) {
        saturation = clamp((mouseX - x) / Math.max(1, width - 1));
        // The pointer is clamped to the field, so a drag past any edge holds the nearest edge
        // value: with a height of 101, a pointer 25 pixels down gives a value of 0.75.
        value = 1f - clamp((mouseY - y) / Math.max(1, height - 1));
        if (listener != null) listener.accept(saturation, value);
    }

    /**
     * Maps any fraction into 0..1, so the listener never sees a value outside that range.
     */
    private static float clamp(double fraction) {
        return (float) Math.max(0.0, Math.min(1.0, fraction));
    }
}
