/*
 * Holds a mutable key with an enabled flag and optional JSON extras; the two-argument constructor
 * leaves extras null.
 */
package app.data;

import org.json.JSONObject;

public final class JsonEntry {
    public String key;
    public boolean enabled;
    public JSONObject extras;

    public JsonEntry(String key, boolean enabled, JSONObject extras) {
        this.key = key;
        this.enabled = enabled;
        this.extras = extras;
    }

    public JsonEntry(String key, boolean enabled) {
        this(key, enabled, null);
    }
}
