/*
 * Holds one reply: its ids, the replier's nickname and picture, the text, the time, a voice with
 * its length, and an is_host flag. Every field has a setter, so a Reply can be built in code as
 * well as filled reflectively. Because it is Serializable, it can be passed in an Intent or
 * Bundle.
 */
package com.veldania.priritor.circle.model;

import java.io.Serializable;

/**
 * A reply to a comment.
 */
public class Reply implements Serializable {

    /**
     * reply_id and user_id are longs, matching the long ids in CommentsForCircleAndNews.
     */
    private long reply_id;
    private long user_id;
    private String nickname;
    private String image_url;
    private String content;
    /**
     * reply_time is held as text.
     */
    private String reply_time;
    private String voice;
    private int voice_length;
    private int is_host;

    public long getReply_id() {
        return reply_id;
    }

    public void setReply_id(long reply_id) {
        this.reply_id = reply_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public int getVoice_length() {
        return voice_length;
    }

    public void setVoice_length(int voice_length) {
        this.voice_length = voice_length;
    }

    public void setIs_host(int is_host) {
        this.is_host = is_host;
    }
}
