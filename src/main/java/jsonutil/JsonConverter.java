package jsonutil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Turns a JSON tree into the given type.
 */
public final class JsonConverter {

    private JsonConverter() {
    }

    public static Object fromJson(JsonElement json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
