package com.galvovex.product.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the string maps that the lists keep one row in.
 */
public class MapUtils {

    /** The value under the key, "" when it is missing. */
    public static String getString(Map<String, String> map, String key) {
        if (map == null) {
            return "";
        }
        String value = map.get(key);
        return value == null ? "" : value;
    }

    /** The value under the key as a number, 0 when it is missing or not a number. */
    public static int getInt(Map<String, String> map, String key) {
        String value = getString(map, key).trim();
        if (value.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /**
     * A flat JSON object as a map of strings: a nested object or array is kept as its JSON text;
     * null values become "". An empty map for text that is not a JSON object.
     */
    public static HashMap<String, String> parseAppConfigJson(String json) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (json == null || json.trim().length() == 0) {
            return map;
        }
        try {
            JsonElement root = new JsonParser().parse(json);
            if (!root.isJsonObject()) {
                return map;
            }
            return toStringMap(root.getAsJsonObject());
        } catch (RuntimeException e) {
            // not JSON: the empty map
        }
        return map;
    }

    /**
     * A JSON object as a map of strings: a primitive as its text, a nested object or array as its
     * JSON text, null as "".
     */
    public static HashMap<String, String> toStringMap(JsonObject object) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value == null || value.isJsonNull()) {
                map.put(entry.getKey(), "");
            } else if (value.isJsonPrimitive()) {
                map.put(entry.getKey(), value.getAsString());
            } else {
                map.put(entry.getKey(), value.toString());
            }
        }
        return map;
    }
}
