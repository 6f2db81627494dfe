package com.telleno.colorflow.core.ui;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.function.Function;

/**
 * Resolves localized UI text through a platform-bound provider.
 */
public final class UiText {
    /** The active translation function; {@code null} or empty means fallback. */
    private static Function<String, String> translator = key -> null;

    private UiText() {
    }

    /** Installs the platform translator without exposing loader classes here. */
    public static void bind(Function<String, String> next) {
        // Null installs a translator that returns null, so t() keeps falling back instead of
        // throwing.
        translator = next == null ? key -> null : next;
    }

    /**
     * Returns a valid translation or the fallback.
     *
     * <p>A missing translation resolver may return the key itself. ColorFlow
     * treats that and other empty results as "no translation" so English
     * keeps a stable label.</p>
     */
    public static String t(String key, String fallback) {
        if (key == null) return fallback;
        String value = translator.apply(key);
        return value == null || value.isEmpty() || value.equals(key) ? fallback : value;
    }

    /**
     * Translates a shape without creating a registry dependency.
     */
    public static String shapeLabel(Enum<?> shape) {
        if (shape == null) return "";
        // Locale.ROOT keeps the key the same under any default locale, so a constant SLAB always
        // maps to colorflow.shape.slab.
        String key = "colorflow.shape." + shape.name().toLowerCase(Locale.ROOT);
        return t(key, labelOf(shape));
    }

    private static String labelOf(Enum<?> shape) {
        try {
            // getField finds only a public field named label. Any other case uses the constant's
            // name.
            Field field = shape.getClass().getField("label");
            Object value = field.get(shape);
            return value == null ? shape.name() : value.toString();
        } catch (ReflectiveOperationException ignored) {
            return shape.name();
        }
    }
}
