package com.veldania.priritor.live.model;

/**
 * The room of a running live.
 */
public class LiveRoom {

    private String roomId;
    private int watchCount;

    public String getRoomId() {
        return roomId;
    }

    public int getWatchCount() {
        return watchCount;
    }
}
