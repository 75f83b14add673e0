/*
 * Holder of the splash offer with getters only, so every field is filled from outside the class.
 * Times and flags are kept as strings for callers to read.
 */
package com.veldania.priritor.module;

/**
 * The splash picture the server offers: where it is, when it may be shown and where a tap leads.
 */
public class SplashAd {

    private String id;
    private String url;
    private String expiredStartTime;
    private String expiredEndTime;
    /**
     * The only numeric field, and it defaults to 0 when never set.
     */
    private long offsetTime;
    private String exhibitionTime;
    /**
     * isJump and jumpType are strings, so callers must compare text rather than booleans.
     */
    private String isJump;
    private String jumpType;
    private String jumpUrl;
    private String topMenuStart;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getExpiredStartTime() {
        return expiredStartTime;
    }

    public String getExpiredEndTime() {
        return expiredEndTime;
    }

    public long getOffsetTime() {
        return offsetTime;
    }

    public String getExhibitionTime() {
        return exhibitionTime;
    }

    public String getIsJump() {
        return isJump;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getTopMenuStart() {
        return topMenuStart;
    }
}
