/*
 * Holds a community's details with one field per server key, a getter for each and no setters.
 * Most flags arrive as strings, while is_trial and is_official are ints and is_auth is a boolean,
 * which decides how each must be compared.
 */
package com.priritor.business.models;

/**
 * A community's details as the server sends them.
 */
public class BusinessCommunityInfoBean {

    private String id;
    private String organization;
    private String org_alias;
    private String logo_url;
    private String bg_url;
    private String category_type;
    private String access_auth;
    private String is_buy_vip;
    /**
     * A missing key leaves Java's default of 0 in an int field and null in a string field.
     */
    private int is_trial;
    private boolean is_auth;
    private int is_official;
    private String admin_username;
    private String intro;
    private String slogan;
    private String ordinary;
    private String vipName;
    /**
     * The getter returns this array itself, so changes made by a caller show up in the bean; the
     * field is null when the key is absent.
     */
    private String[] contact_tel;
    /**
     * Latitude and longitude are kept as strings and must be parsed before use as coordinates.
     */
    private String lat;
    private String lng;
    private String position_info;
    private String desc_info;
    private String is_show;

    public String getId() {
        return id;
    }

    public String getOrganization() {
        return organization;
    }

    public String getOrg_alias() {
        return org_alias;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public String getCategory_type() {
        return category_type;
    }

    public String getAccess_auth() {
        return access_auth;
    }

    public String getIs_buy_vip() {
        return is_buy_vip;
    }

    public int getIs_trial() {
        return is_trial;
    }

    /**
     * The boolean getter is named getIs_auth, not isIs_auth, to match the key.
     */
    public boolean getIs_auth() {
        return is_auth;
    }

    public int getIs_official() {
        return is_official;
    }

    public String getAdmin_username() {
        return admin_username;
    }

    public String getIntro() {
        return intro;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getOrdinary() {
        return ordinary;
    }

    public String getVipName() {
        return vipName;
    }

    public String[] getContact_tel() {
        return contact_tel;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getPosition_info() {
        return position_info;
    }

    public String getDesc_info() {
        return desc_info;
    }

    public String getIs_show() {
        return is_show;
    }
}
