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
}
