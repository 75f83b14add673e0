/*
 * Holds one banner entry, with fields named after the server's keys and read through getters only.
 */
package com.priritor.business.models;

import com.google.gson.JsonObject;

/**
 * One banner image: imgtype 2 a live, 6 a circle, else a web link.
 */
public class BusinessCarouseImageBean {

    private String img_url;
    private String link;
    /**
     * imgtype is a string, so compare it with "2" or "6", not with numbers.
     */
    private String imgtype;
    private String org_alias;
    private String title;
    /**
     * The live data stays a raw JsonObject for the caller to read.
     */
    private JsonObject livejson;

    public String getImg_url() {
        return img_url;
    }

    public String getLink() {
        return link;
    }

    public String getImgtype() {
        return imgtype;
    }

    public String getOrg_alias() {
        return org_alias;
    }

    public String getTitle() {
        return title;
    }

    public JsonObject getLivejson() {
        return livejson;
    }
}
