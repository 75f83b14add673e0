/*
 * Carries what the replay page needs through an intent as a serialized extra; it is filled with
 * setters, and only the foreshow id and title can be read back.
 */
package com.veldania.priritor.live.model;

import java.io.Serializable;

/**
 * What the replay page plays.
 */
public class LiveReviewInfo implements Serializable {

    private String foreshowId;
    private int watchCount;
    private String liveThumb;
    private String title;
    /**
     * LiveAnchorInfo is not Serializable, so this field is transient to keep serialization from
     * failing, and its value is lost on the way.
     */
    private transient LiveAnchorInfo anchorInfo;
    private String shortUrl;
    private String liveId;

    public void setForeshowId(String foreshowId) {
        this.foreshowId = foreshowId;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public void setLiveThumb(String liveThumb) {
        this.liveThumb = liveThumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAnchorInfo(LiveAnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getForeshowId() {
        return foreshowId;
    }

    public String getTitle() {
        return title;
    }
}
