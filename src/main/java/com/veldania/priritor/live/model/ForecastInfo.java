/*
 * Describes one announced live as a list item: read-only values for its id, cover, state, link,
 * start time, title and flags, plus its place in the list's order. The fields have no setters, so
 * only this package, subclasses or reflection can fill them.
 */
package com.veldania.priritor.live.model;

import com.google.gson.JsonObject;

/**
 * A live announced ahead.
 */
public class ForecastInfo extends BaseDelegatedMod {

    protected long foreshowId;
    protected String liveThumb;
    protected int liveStatus;
    protected String url;
    protected String beginTime;
    protected String title;
    protected int isHost;
    protected int isOpenRemind;
    protected int chargeType;

    public long getForeshowId() {
        return foreshowId;
    }

    public String getLiveThumb() {
        return liveThumb;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getUrl() {
        return url;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getTitle() {
        return title;
    }

    public int getIsHost() {
        return isHost;
    }

    public int getIsOpenRemind() {
        return isOpenRemind;
    }

    public int getChargeType() {
        return chargeType;
    }

    /**
     * Kept as a raw JsonObject, so its keys pass on as received without a typed class.
     */
    private JsonObject sortInfo;

    /** Where this item stands in the list's order; the next page is asked from the last one's. */
    public JsonObject getSortInfo() {
        return sortInfo;
    }
}
