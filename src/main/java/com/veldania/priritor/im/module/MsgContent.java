package com.veldania.priritor.im.module;

/** The content of a tip message (type 27): its text and where a tap goes. */
public class MsgContent {
    private String text;
    private String jumpType;

    public void setText(String text) { this.text = text; }
    public void setJumpType(String jumpType) { this.jumpType = jumpType; }
}
