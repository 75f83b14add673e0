/*
 * Wraps one parsed JSON reply and reads its parts again on every call, with nothing cached. A
 * missing or non-object head reads as an empty object, so a reply without a head counts as SUCCESS
 * with an empty message. checkResult turns any other code into an exception. The body comes back
 * as an object, an array or raw JSON text, depending on its shape.
 */
package com.veldania.priritor.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The server's answer: a head with code and desc, and a body.
 */
public class HttpResponse {

    public static final int SUCCESS = 200;

    private final JsonObject json;

    public HttpResponse(JsonObject json) {
        this.json = json;
    }

    public JsonObject getHead() {
        JsonElement head = json.get("head");
        // The empty fallback lets getCode and getMessage call get on the head without a null
        // check.
        return head != null && head.isJsonObject() ? head.getAsJsonObject() : new JsonObject();
    }

    public int getCode() {
        JsonElement code = getHead().get("code");
        // Both an absent code and a JSON null code count as success.
        return code == null || code.isJsonNull() ? SUCCESS : code.getAsInt();
    }

    public String getMessage() {
        JsonElement desc = getHead().get("desc");
        return desc == null || desc.isJsonNull() ? "" : desc.getAsString();
    }

    /** Throws when the head's code is not SUCCESS. */
    public void checkResult() {
        if (getCode() != SUCCESS) {
            // Carries the code and desc, e.g. "500 busy".
            throw new IllegalStateException(getCode() + " " + getMessage());
        }
    }

    public JsonObject getBody() {
        JsonElement body = json.get("body");
        // Null when the body is an array, a primitive or absent; getJsonArray covers the array
        // case.
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : null;
    }

    public JsonArray getJsonArray() {
        JsonElement body = json.get("body");
        return body != null && body.isJsonArray() ? body.getAsJsonArray() : null;
    }

    public String getBodyString() {
        JsonElement body = json.get("body");
        // A body that is JSON null still gives the text "null"; only an absent body gives null.
        return body == null ? null : body.toString();
    }

    public JsonObject getJson() {
        return json;
    }
}
