package com.veldania.priritor.module;

import java.io.Serializable;

/**
 * One home ball (a channel of the home page) as the server sends it.
 */
public class HomeBallBean implements Serializable {

    public static final String SRP = "srp";
    public static final String SPECIAL = "special";
    public static final String OTHERWEB = "otherweb";
    public static final String INTEREST = "interest";

    private long id;
    private String url;
    private int lastFixed;
    private boolean sub;
    private String title;
    private String category;
    private String keyword;
    private String srpId;
    private String image;
    private String md5;
    private int invokeType;
    private int isStop;
    private boolean subscription;

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getSrpId() {
        return srpId;
    }

    public String getImage() {
        return image;
    }

    public String getMD5() {
        return md5;
    }

    public int getInvokeType() {
        return invokeType;
    }

    public int getIsStop() {
        return isStop;
    }

    public boolean isSubscription() {
        return subscription;
    }

    /** Whether a ball of this category is a real ball (the empty places have no category). */
    public static boolean isEnable(String category) {
        return category != null && category.length() > 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 1 on the last ball that the server fixes; the user's subscriptions come after it. */
    public int getLastFixed() {
        return lastFixed;
    }

    /** Whether this is the "+" ball that opens the subscriptions. */
    public boolean isSub() {
        return sub;
    }

    public void setSub(boolean sub) {
        this.sub = sub;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSrpId(String srpId) {
        this.srpId = srpId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInvokeType(int invokeType) {
        this.invokeType = invokeType;
    }

    public void setIsStop(int isStop) {
        this.isStop = isStop;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }
}
