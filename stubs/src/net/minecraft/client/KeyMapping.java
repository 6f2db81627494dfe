// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game.
package net.minecraft.client;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyMapping {
    private static final Map<Integer, KeyMapping> MAP = new LinkedHashMap<>();
    private final String name;
    private final int key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
        MAP.put(keyCode, this);
    }

    /** A key press with no screen open: one click for the mapping bound to that GLFW key. */
    public static void click(int keyCode) {
        KeyMapping mapping = MAP.get(keyCode);
        if (mapping != null) mapping.clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    /** The stand-in's own: the GLFW key code it is bound to. */
    public int getKey() {
        return key;
    }

    /** The stand-in's own: every bound mapping. */
    public static Collection<KeyMapping> all() {
        return MAP.values();
    }
}
