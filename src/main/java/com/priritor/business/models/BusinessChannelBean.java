/*
 * Holds one grid channel with fields named after the server's keys. Name, type, type name and icon
 * have setters, so a channel can also be filled in locally.
 */
package com.priritor.business.models;

/**
 * A channel of a community's grid: its name, icon, kind and address.
 */
public class BusinessChannelBean {

    private String nav_name;
    private String nav_url;
    private String nav_type;
    private String nav_type_name;
    private String icon;
    /**
     * line_num is a string like every other field here; callers parse it themselves.
     */
    private String line_num;

    public String getNav_name() {
        return nav_name;
    }

    public void setNav_name(String nav_name) {
        this.nav_name = nav_name;
    }

    public String getNav_url() {
        return nav_url;
    }

    public String getNav_type() {
        return nav_type;
    }

    public void setNav_type(String nav_type) {
        this.nav_type = nav_type;
    }

    public void setNav_type_name(String nav_type_name) {
        this.nav_type_name = nav_type_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLine_num() {
        return line_num;
    }
}
