/*
 * Holds one result's ids, keyword, title, links and images. Every method is a setter, several
 * written in the name_$eq form, and no getter is defined here. Being Serializable, the whole item
 * can be passed on as one value.
 */
package com.veldania.priritor.module;

import java.io.Serializable;

/**
 * A post or page to open, as a search result names it.
 */
public class SearchResultItem implements Serializable {

    private long blog_id;
    private long interest_id;
    private String keyword;
    private String srpId;
    private String title;
    private String md5;
    private String url;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList and stores
     * it without copying.
     */
    private java.util.ArrayList<String> image;
    private String description;
    private String callback;

    public void setBlog_id(long blog_id) {
        this.blog_id = blog_id;
    }

    public void setInterest_id(long interest_id) {
        this.interest_id = interest_id;
    }

    public void keyword_$eq(String keyword) {
        this.keyword = keyword;
    }

    public void srpId_$eq(String srpId) {
        this.srpId = srpId;
    }

    public void title_$eq(String title) {
        this.title = title;
    }

    public void md5_$eq(String md5) {
        this.md5 = md5;
    }

    public void url_$eq(String url) {
        this.url = url;
    }

    public void image_$eq(java.util.ArrayList<String> image) {
        this.image = image;
    }

    public void description_$eq(String description) {
        this.description = description;
    }

    public void callback_$eq(String callback) {
        this.callback = callback;
    }
}
