/*
 * Holds one subscribed item's identity, display and link fields. Most of these have a getter and a
 * setter. scene and the three ...double values have getters only, and nothing in this class sets
 * them.
 */
package com.veldania.priritor.module;

import java.io.Serializable;

/**
 * A subscribed item (a ball of the home carousel or a search suggestion).
 */
public class SubscribedItemInfo implements Serializable {

    /**
     * A primitive long, so an item that was never given an id reads as 0.
     */
    private long id;
    private String srpId;
    private String category;
    private String image;
    private String title;
    private String keyword;
    private String url;
    /**
     * An int that reads 0 when never set.
     */
    private int invokeType;
    /**
     * Has a getter only, so it stays null unless it is filled from outside the class.
     */
    private String scene;
    /**
     * The three ...double fields differ in width: prodouble and newsdouble are int and rkdouble is
     * long. Changing one type changes what its getter returns.
     */
    private int prodouble;
    private long rkdouble;
    private int newsdouble;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSrpId() {
        return srpId;
    }

    public void setSrpId(String srpId) {
        this.srpId = srpId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getInvokeType() {
        return invokeType;
    }

    public void setInvokeType(int invokeType) {
        this.invokeType = invokeType;
    }

    public String getScene() {
        return scene;
    }

    public int getProdouble() {
        return prodouble;
    }

    public long getRkdouble() {
        return rkdouble;
    }

    public int getNewsdouble() {
        return newsdouble;
    }
}
