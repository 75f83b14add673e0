/*
 * A Gson deserializer that reads invokeType and viewType from a live item's JSON object and picks
 * the matching BaseDelegatedMod subclass. It then reads the whole object into that subclass with
 * its own plain Gson. That Gson has no custom adapters registered, so nested fields are read
 * without this adapter.
 */
package app.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldania.priritor.live.model.BaseDelegatedMod;
import com.veldania.priritor.live.model.ForecastInfo;
import com.veldania.priritor.live.model.LiveForshow;
import com.veldania.priritor.live.model.LiveListInfo;
import com.veldania.priritor.live.model.LiveSeries;
import com.veldania.priritor.live.model.LiveStatInfo;

import java.lang.reflect.Type;

/**
 * Reads a live item as the subclass that its invokeType and viewType name.
 */
public class DelegatedModAdapter implements JsonDeserializer<BaseDelegatedMod> {

    private final Gson gson = new Gson();

    @Override
    public BaseDelegatedMod deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Throws if the element is not a JSON object.
        JsonObject o = json.getAsJsonObject();
        // A missing field counts as 0, which falls through to ForecastInfo; a present but
        // non-numeric value throws.
        int invokeType = o.has("invokeType") ? o.get("invokeType").getAsInt() : 0;
        int viewType = o.has("viewType") ? o.get("viewType").getAsInt() : 0;
        Class<? extends BaseDelegatedMod> type;
        // For example, invokeType 10001 with viewType 10004 gives LiveStatInfo, and invokeType
        // 10004 with viewType 10001 gives ForecastInfo. Any invokeType not listed here gives
        // ForecastInfo.
        if (invokeType == 10000) {
            type = LiveListInfo.class;
        } else if (invokeType == 10001 || invokeType == 85) {
            type = viewType == 10004 ? LiveStatInfo.class : ForecastInfo.class;
        } else if (invokeType == 10002 || invokeType == 10005) {
            type = LiveForshow.class;
        } else if (invokeType == 10003) {
            type = LiveSeries.class;
        } else if (invokeType == 10004) {
            type = viewType == 10001 ? ForecastInfo.class : LiveStatInfo.class;
        } else {
            type = ForecastInfo.class;
        }
        return gson.fromJson(o, type);
    }
}
