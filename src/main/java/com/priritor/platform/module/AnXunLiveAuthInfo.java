package com.priritor.platform.module;

/**
 * Whether a member's video (vid) may be watched: ack 1 yes, otherwise no.
 */
public class AnXunLiveAuthInfo {

    private String vid;
    private int ack;

    public String getVid() {
        return vid;
    }

    public int getAck() {
        return ack;
    }
}
