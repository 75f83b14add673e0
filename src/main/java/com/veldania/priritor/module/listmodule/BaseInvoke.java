/*
 * A plain mutable bean filled through setters and read through getters. Every field keeps its
 * default until set: 0 for the type and null for each string.
 */
package com.veldania.priritor.module.listmodule;

/**
 * What a tapped item opens: its type, and the keyword and srp id of a search.
 */
public class BaseInvoke {

    private int type;
    private String srpId;
    private String keyword;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSrpId() {
        return srpId;
    }

    public void setSrpId(String srpId) {
        this.srpId = srpId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * These two fields can be set here, but this class gives no getter for them.
     */
    private String interestName;
    private String iconUrl;

    public void setInterestName(String interestName) {
        this.interestName = interestName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
