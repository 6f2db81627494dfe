/*
 * Edits one line of text with a cursor, for screens that need typed input such as hex codes. Setup
 * is chained through the builder-style setters. After that, keyPressed and charTyped route every
 * change through insert or edit. insert applies the character filter and the length limit; edit
 * replaces the text, moves the cursor and fires onChange. setValue replaces the text directly: it
 * checks neither the filter nor the length limit and fires onChange only when asked. render shows
 * the placeholder only while the field is empty and unfocused, and the caret only while it is
 * focused.
 */
package com.telleno.colorflow.core.ui.widget;

import com.telleno.colorflow.core.ui.Painter;
import com.telleno.colorflow.core.ui.Theme;

import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * One-line text input. Each configuring call returns this, so calls can be chained. Keys are GLFW
 * key codes; keys it does not edit with are left to the screen.
 */
public class TextField extends Widget {
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_DELETE = 261;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_HOME = 268;
    private static final int KEY_END = 269;
    private static final int KEY_C = 67;
    private static final int KEY_V = 86;

    /** Reaches the system clipboard through the platform. */
    public interface ClipboardBridge {
        String get();

        void set(String text);
    }

    /**
     * The cursor is an index between 0 and text.length(); render and the edit steps take
     * substrings at it.
     */
    private String text = "";
    private int cursor;
    private String placeholder = "";
    /**
     * No length limit unless maxLength is called.
     */
    private int maxLength = Integer.MAX_VALUE;
    private Predicate<Character> filter = c -> true;
    private ClipboardBridge clipboard;
    private Consumer<String> onChange;
    private boolean invalid;

    public TextField(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    public TextField placeholder(String v) {
        this.placeholder = v;
        return this;
    }

    public TextField maxLength(int v) {
        this.maxLength = v;
        return this;
    }

    /** A test on each typed or pasted character. */
    public TextField filter(Predicate<Character> v) {
        this.filter = v;
        return this;
    }

    public TextField clipboard(ClipboardBridge v) {
        this.clipboard = v;
        return this;
    }

    /** Receives the new text after each edit. */
    public TextField onChange(Consumer<String> v) {
        this.onChange = v;
        return this;
    }

    public String value() {
        return text;
    }

    public void setValue(String value, boolean notify) {
        text = value == null ? "" : value;
        // Setting a value puts the cursor at its end.
        cursor = text.length();
        // Passing false lets a caller fill the field from outside without its own change handler
        // running again.
        if (notify && onChange != null) onChange.accept(text);
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    @Override
    public void render(Painter p, int mouseX, int mouseY, float delta) {
        // The invalid state outranks focus when picking the border colour.
        int border = invalid ? Theme.DANGER : isFocused() ? Theme.ACCENT : Theme.BORDER;
        p.panel(x, y, width, height, Theme.SURFACE, border);
        // Centres the line of text vertically, then moves it down one pixel.
        int textY = y + (height - p.fontHeight()) / 2 + 1;
        // The clip keeps long text inside the box's one-pixel border.
        p.pushClip(x + 1, y + 1, width - 2, height - 2);
        if (text.isEmpty() && !isFocused()) {
            p.text(placeholder, x + 4, textY, Theme.TEXT_FAINT, false);
        } else {
            p.text(text, x + 4, textY, invalid ? Theme.DANGER : Theme.TEXT, false);
        }
        if (isFocused()) {
            // The caret sits at the pixel width of the text before the cursor.
            p.fill(x + 4 + p.textWidth(text.substring(0, cursor)), textY - 1, 1, p.fontHeight(), Theme.ACCENT);
        }
        p.popClip();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A click only gives focus; it does not move the cursor. Losing focus is left to whoever
        // calls setFocused(false).
        if (!contains(mouseX, mouseY)) return false;
        setFocused(true);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int modifiers) {
        // GLFW modifier bit 2 is Control and bit 8 is Super, so either one counts here.
        boolean ctrl = (modifiers & 2) != 0 || (modifiers & 8) != 0;
        if (ctrl && keyCode == KEY_C) {
            // Copies the whole text; the field has no selection.
            if (clipboard != null) clipboard.set(text);
            return true;
        }
        if (ctrl && keyCode == KEY_V) {
            // A paste goes through insert, so the filter and the length limit apply to it as to
            // typing.
            if (clipboard != null) insert(clipboard.get());
            return true;
        }
        switch (keyCode) {
            case KEY_BACKSPACE -> {
                if (cursor > 0) edit(text.substring(0, cursor - 1) + text.substring(cursor), cursor - 1);
            }
            case KEY_DELETE -> {
                if (cursor < text.length()) edit(text.substring(0, cursor) + text.substring(cursor + 1), cursor);
            }
            case KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case KEY_RIGHT -> cursor = Math.min(text.length(), cursor + 1);
            case KEY_HOME -> cursor = 0;
            case KEY_END -> cursor = text.length();
            // Keys not handled here return false, so the screen can still act on them, for example
            // on Esc.
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(char chr) {
        // Returns true even when the filter rejects the character, so a typed character is never
        // passed on.
        insert(String.valueOf(chr));
        return true;
    }

    private void insert(String typed) {
        if (typed == null) return;
        StringBuilder accepted = new StringBuilder();
        for (char c : typed.toCharArray()) {
            // Rejected characters do not count toward the limit: with a limit of 7 and the text
            // "#12345", pasting "ABC" adds only "A".
            if (text.length() + accepted.length() >= maxLength) break;
            if (filter.test(c)) accepted.append(c);
        }
        // When nothing passes, the text is unchanged and onChange is not fired.
        if (accepted.length() == 0) return;
        // The cursor ends up just after the inserted characters.
        edit(text.substring(0, cursor) + accepted + text.substring(cursor), cursor + accepted.length());
    }

    private void edit(String newText, int newCursor) {
        text = newText;
        cursor = newCursor;
        if (onChange != null) onChange.accept(text);
    }
}
