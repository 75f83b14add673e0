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
}
