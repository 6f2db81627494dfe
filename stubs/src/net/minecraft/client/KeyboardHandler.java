// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game:
// the system clipboard where a display exists, otherwise one held in memory.
package net.minecraft.client;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.util.HashSet;
import java.util.Set;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private final Set<Integer> keysDown = new HashSet<>();
    private String clipboard = "";

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public String getClipboard() {
        if (GraphicsEnvironment.isHeadless()) return clipboard;
        try {
            return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return "";
        }
    }

    public void setClipboard(String text) {
        if (GraphicsEnvironment.isHeadless()) clipboard = text;
        else Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    }

    /** A GLFW key event (action 1 press, 0 release): to the open screen, else to the key mappings. */
    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        if (action == 0) {
            keysDown.remove(key);
            return;
        }
        keysDown.add(key);
        if (minecraft.screen != null) minecraft.screen.keyPressed(key, scancode, modifiers);
        else KeyMapping.click(key);
    }

    /** The stand-in's own: whether the GLFW key is held. */
    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public void charTyped(long window, int codePoint, int modifiers) {
        if (minecraft.screen != null) minecraft.screen.charTyped((char) codePoint, modifiers);
    }
}
