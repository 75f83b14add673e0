/*
 * Plain holder that pairs a picked image's file path, orientation and minimum display size with
 * the ChatMsgEntity built to send it. Nothing here computes or checks these values, so callers
 * fill each field.
 */
package com.veldania.priritor.module;

/** One picked image of a multi-selection: its saved file, its size and the message that sends it. */
public class ImageUrlInfo {
    private String pic_file_path;
    private boolean vertical;
    private float minWidth;
    private float minHeight;
    /**
     * Stored by reference and not copied, so a change made through either holder is seen by both.
     */
    private ChatMsgEntity chatMsgEntity;

    public String getPic_file_path() { return pic_file_path; }
    public void setPic_file_path(String pic_file_path) { this.pic_file_path = pic_file_path; }
    public boolean isVertical() { return vertical; }
    public void setVertical(boolean vertical) { this.vertical = vertical; }
    public float getMinWidth() { return minWidth; }
    public void setMinWidth(float minWidth) { this.minWidth = minWidth; }
    public float getMinHeight() { return minHeight; }
    public void setMinHeight(float minHeight) { this.minHeight = minHeight; }
    public ChatMsgEntity getChatMsgEntity() { return chatMsgEntity; }
    public void setChatMsgEntity(ChatMsgEntity chatMsgEntity) { this.chatMsgEntity = chatMsgEntity; }
}
