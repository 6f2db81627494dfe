/*
 * Gives each panel element its bounds, visibility and enabled flags, and a focus flag. Its input
 * methods default to doing nothing and returning false, meaning "not handled". Subclasses override
 * the ones they need and return true to consume an event. contains is the hit test that subclasses
 * run before taking a click.
 */
package com.telleno.colorflow.core.ui.widget;

import com.telleno.colorflow.core.ui.Painter;

/** A rectangle on the panel that draws itself and may take mouse and key input. */
public abstract class Widget {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible = true;
    public boolean enabled = true;
    private boolean focused;

    protected Widget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean contains(double mouseX, double mouseY) {
        // The rectangle is half-open: with x 10 and width 20, the range 10 up to but not including
        // 30 is inside.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public abstract void render(Painter p, int mouseX, int mouseY, float delta);

    /**
     * Returning true consumes the click.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        return false;
    }

    public void mouseReleased(double mouseX, double mouseY, int button) {
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** GLFW key code and modifier bits. */
    public boolean keyPressed(int keyCode, int modifiers) {
        return false;
    }

    public boolean charTyped(char chr) {
        return false;
    }

    public boolean isFocused() {
        return focused;
    }

    /**
     * Nothing here clears focus on other widgets; the caller decides which one holds it.
     */
    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}
