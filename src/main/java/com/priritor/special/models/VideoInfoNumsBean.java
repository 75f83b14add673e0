/*
 * Counts of likes, comments and forwards for a video, plus the like flag. All are kept as strings
 * as they come, so callers must parse them before doing arithmetic.
 */
package com.priritor.special.models;

/**
 * A video's counts and whether the user likes it.
 */
public class VideoInfoNumsBean {

    private String like_num;
    private String comm_num;
    private String forward_num;
    private String is_like;

    public String getLike_num() {
        return like_num;
    }

    public String getComm_num() {
        return comm_num;
    }

    public String getForward_num() {
        return forward_num;
    }

    public String getIs_like() {
        return is_like;
    }
}
