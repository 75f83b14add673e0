package com.veldania.priritor.live.model;

import com.google.gson.JsonObject;

/**
 * A series of lives.
 */
public class LiveSeries extends BaseDelegatedMod {

    private String foreshowId;

    public String getForeshowId() {
        return foreshowId;
    }

    private JsonObject sortInfo;

    /** Where this item stands in the list's order; the next page is asked from the last one's. */
    public JsonObject getSortInfo() {
        return sortInfo;
    }
}
