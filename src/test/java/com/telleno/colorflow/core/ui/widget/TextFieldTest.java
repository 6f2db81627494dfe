/*
 * Checks TextField's editing through its fluent setup: a character filter, a length cap, a
 * clipboard bridge and a change listener. The bridge and listener write into this class's own
 * fields, so each test reads the clipboard and the change log directly.
 */
package com.telleno.colorflow.core.ui.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TextFieldTest {

    private final List<String> changes = new ArrayList<>();
    private String clipboard = "";

    /**
     * The filter passes '#' and hex digits; a cap of 7 fits "#RRGGBB" exactly.
     */
    private TextField hexField() {
        return new TextField(0, 0, 100, 16)
                .maxLength(7)
                .filter(c -> c == '#' || Character.digit(c, 16) >= 0)
                .clipboard(new TextField.ClipboardBridge() {
                    @Override
                    public String get() {
                        return clipboard;
                    }

                    @Override
                    public void set(String text) {
                        clipboard = text;
                    }
                })
                .onChange(changes::add);
    }

    @Test
    void typingIsFilteredCappedAndReported() {
        TextField field = hexField();
        for (char c : "#zz12345678".toCharArray()) field.charTyped(c);
        assertEquals("#123456", field.value());
        // Refused characters and those past the cap report nothing; each of the seven accepted
        // ones reports the whole new value.
        assertEquals(List.of("#", "#1", "#12", "#123", "#1234", "#12345", "#123456"), changes);

        assertTrue(field.keyPressed(259, 0)); // Backspace
        assertTrue(field.keyPressed(268, 0)); // Home
        assertTrue(field.keyPressed(261, 0)); // Delete
        // Backspace drops the trailing "6", Home moves to the start, and Delete removes "#",
        // leaving "12345".
        assertEquals("12345", field.value());
        assertEquals("12345", changes.get(changes.size() - 1));
    }

    @Test
    void clipboardKeysGoThroughTheBridgeAndOtherKeysAreLeft() {
        TextField field = hexField();
        clipboard = "ab-cd";
        assertTrue(field.keyPressed(86, 2)); // Ctrl+V
        // Pasted text goes through the same filter, so '-' is dropped, and the paste reports one
        // change.
        assertEquals("abcd", field.value());
        assertEquals(List.of("abcd"), changes);
        clipboard = "";
        assertTrue(field.keyPressed(67, 2)); // Ctrl+C
        assertEquals("abcd", clipboard);

        // A false return means the field did not handle the key.
        assertFalse(field.keyPressed(258, 0)); // Tab
        assertFalse(field.keyPressed(82, 2)); // Ctrl+R
        assertFalse(field.keyPressed(256, 0)); // Esc
    }
}
