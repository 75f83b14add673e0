package com.veldania.priritor.im.module;

/** The sender of a group message, as a message carries it (by2). */
public class GroupMember {
    private String userImage;

    public String getUserImage() { return userImage; }
}
