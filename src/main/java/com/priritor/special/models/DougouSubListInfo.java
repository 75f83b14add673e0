/*
 * Data class for one short video: its ids, title, two image fields, uploader, like, comment and
 * forward counts, and several flags, all stored as strings. Most fields have setters, so counts
 * and the like flag can be updated in place on the same object. video_id, userUrl, userId and
 * is_vorgm_admin have getters only. The object is Serializable, but the transient clicking flag is
 * not carried and comes back false.
 */
package com.priritor.special.models;

import java.io.Serializable;

/**
 * One short video of a list: the grid item and the player page, handed between them in an intent.
 */
public class DougouSubListInfo implements Serializable {

    private String id;
    private String video_id;
    private String title;
    private String img_url;
    /**
     * img_url and imageUrl are separate fields, each with its own getter and setter, and nothing
     * here copies one into the other.
     */
    private String imageUrl;
    private String nickName;
    private String userUrl;
    private String userId;
    /**
     * The counts are strings, so a caller changing one must parse and format it itself; for
     * example, "12" becomes 13 and is stored back as "13".
     */
    private String like_num;
    private String comm_num;
    private String forward_num;
    private String is_like;
    private String video_alias;
    private String is_vorgm;
    private String is_vorgm_admin;
    private transient boolean clicking;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getComm_num() {
        return comm_num;
    }

    public void setComm_num(String comm_num) {
        this.comm_num = comm_num;
    }

    public String getForward_num() {
        return forward_num;
    }

    public void setForward_num(String forward_num) {
        this.forward_num = forward_num;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getVideo_alias() {
        return video_alias;
    }

    public void setVideo_alias(String video_alias) {
        this.video_alias = video_alias;
    }

    public String getIs_vorgm() {
        return is_vorgm;
    }

    public void setIs_vorgm(String is_vorgm) {
        this.is_vorgm = is_vorgm;
    }

    public String getIs_vorgm_admin() {
        return is_vorgm_admin;
    }

    /**
     * This flag lives only in memory. It starts false and is never copied by serialization.
     */
    public boolean isClicking() {
        return clicking;
    }

    public void setClicking(boolean clicking) {
        this.clicking = clicking;
    }
}
