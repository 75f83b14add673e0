/*
 * Holds one city from the city list: its id, a display name and a short name, the pinyin and
 * first_pinyin strings, and an appuuid. Because it implements Serializable, a whole city can be
 * put into an Intent or Bundle extra and read back on the next screen.
 */
package com.priritor.business.models;

import java.io.Serializable;

/**
 * A city of the city pickers, as the city list answers it.
 */
public class TradeCity implements Serializable {

    /**
     * These field names match the keys of the city list, so a reflective JSON reader can fill them
     * without any mapping.
     */
    private String id;
    private String show_name;
    private String short_name;
    private String pinyin;
    private String first_pinyin;
    private String appuuid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirst_pinyin() {
        return first_pinyin;
    }

    public String getAppuuid() {
        return appuuid;
    }

    public void setAppuuid(String appuuid) {
        this.appuuid = appuuid;
    }
}
