package com.veldania.priritor.live.model;

import com.google.gson.JsonObject;

/**
 * A finished or announced live of a series.
 */
public class LiveForshow extends BaseDelegatedMod {

    private long foreshowId;
    private int watchCount;
    private String liveThumb;
    private String title;
    private LiveAnchorInfo anchorInfo;
    private String shortUrl;
    private String liveId;
    private int chargeType;

    public long getForeshowId() {
        return foreshowId;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public String getLiveThumb() {
        return liveThumb;
    }

    public String getTitle() {
        return title;
    }

    public LiveAnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getLiveId() {
        return liveId;
    }

    public int getChargeType() {
        return chargeType;
    }

    private JsonObject sortInfo;

    /** Where this item stands in the list's order; the next page is asked from the last one's. */
    public JsonObject getSortInfo() {
        return sortInfo;
    }
}
