/*
 * Carries one comment as read-only data: the ids of the comment, its post and its author, the
 * author's nickname and picture, the text, time and voice with its length, srp_id and srp_word,
 * and int codes for type, role and three is_ flags. It is Serializable, so it can travel in an
 * Intent or Bundle. With getters only, its private fields are set by reflection or
 * deserialization.
 */
package com.veldania.priritor.circle.model;

import java.io.Serializable;

/**
 * A comment on a post, a news item or a video, with who wrote it and where.
 */
public class CommentsForCircleAndNews implements Serializable {

    private long comment_id;
    private long blog_id;
    private long user_id;
    private String nickname;
    private String image_url;
    private String content;
    /**
     * create_time is kept as text and is not parsed into a date.
     */
    private String create_time;
    private String voice;
    private int voice_length;
    private String srp_id;
    private String srp_word;
    private int type;
    private int role;
    private int is_anonymity;
    private int is_private;
    private int is_current_comment;

    public long getComment_id() {
        return comment_id;
    }

    public long getBlog_id() {
        return blog_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getVoice() {
        return voice;
    }

    public int getVoice_length() {
        return voice_length;
    }

    public String getSrp_id() {
        return srp_id;
    }

    public String getSrp_word() {
        return srp_word;
    }

    public int getType() {
        return type;
    }

    public int getRole() {
        return role;
    }

    public int getIs_anonymity() {
        return is_anonymity;
    }

    public int getIs_private() {
        return is_private;
    }

    public int getIs_current_comment() {
        return is_current_comment;
    }
}
