package com.veldania.priritor.live.model;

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
}
