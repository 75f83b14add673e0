package com.priritor.platform.module;

/**
 * A member of a live room and the name shown on its video.
 */
public class AnXunGroupMemberInfo {

    private long userId;
    private String nickName;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }
}
