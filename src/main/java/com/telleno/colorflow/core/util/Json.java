package com.telleno.colorflow.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;
import java.util.Map;

/** JSON read into plain maps (in file order), lists, strings, numbers and booleans. */
public final class Json {

    private static final Gson GSON = new Gson();

    private Json() {
    }

    /** The object's map, or null where the text is not a JSON object. */
    public static Map<String, Object> parseObject(String text) {
        try {
            return asObject(GSON.fromJson(text, Object.class));
        } catch (JsonParseException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> asObject(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    @SuppressWarnings("unchecked")
    public static List<Object> asArray(Object value) {
        return value instanceof List ? (List<Object>) value : null;
    }

    public static String asString(Object value) {
        return value instanceof String ? (String) value : null;
    }
}
