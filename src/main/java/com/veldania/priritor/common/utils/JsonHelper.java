package com.veldania.priritor.common.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

/** Reads values from a JSON object, a missing or unreadable key giving null or 0. */
public final class JsonHelper {

    private static final Gson GSON = new Gson();

    private JsonHelper() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static String getString(JSONObject json, String key) {
        return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
    }

    public static long getLong(JSONObject json, String key) {
        return json.optLong(key, 0);
    }

    public static int getInt(JSONObject json, String key) {
        return json.optInt(key, 0);
    }
}
