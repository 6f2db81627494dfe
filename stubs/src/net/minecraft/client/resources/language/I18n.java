// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game:
// it answers from the pack's lang/en_us.json files, else with the key.
package net.minecraft.client.resources.language;

import java.util.HashMap;
import java.util.Map;

public class I18n {
    private static Map<String, String> language = new HashMap<>();

    public static String get(String key, Object... args) {
        String format = language.get(key);
        return format == null ? key : String.format(format, args);
    }

    /** The stand-in's own: the entries that the game loaded. */
    public static void setLanguage(Map<String, String> entries) {
        language = entries;
    }
}
