package com.galvovex.product.util;

import com.galvovex.product.welcome.beans.QaConfBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON to objects and back (Gson).
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** The object the JSON describes; null for blank or malformed JSON. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** The Q&A configuration (the "qa" object of the site's config). */
    public static QaConfBean parseQaConfig(String json) {
        return fromJson(json, QaConfBean.class);
    }
}
