package com.veldania.priritor.live.model;

import com.google.gson.JsonObject;

/**
 * A running live (invoke type 10000).
 */
public class LiveListInfo extends BaseDelegatedMod {

    private LiveAnchorInfo anchorInfo;
    private LiveRoom liveRoom;
    private String shortUrl;
    private String title;
    private String liveId;

    public LiveAnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLiveId() {
        return liveId;
    }

    private JsonObject sortInfo;

    /** Where this item stands in the list's order; the next page is asked from the last one's. */
    public JsonObject getSortInfo() {
        return sortInfo;
    }
}
