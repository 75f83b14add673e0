/*
 * Holds a live anchor's user id, nickname and image address, readable through getters only.
 */
package com.veldania.priritor.live.model;

/**
 * The anchor of a live.
 */
public class LiveAnchorInfo {

    private long userId;
    private String nickname;
    private String userImage;

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserImage() {
        return userImage;
    }
}
