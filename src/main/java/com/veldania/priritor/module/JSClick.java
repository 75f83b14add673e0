package com.veldania.priritor.module;

/**
 * An action asked for by a page: here the destination a map app is opened for.
 */
public class JSClick {

    private String dlat;
    private String dlng;
    private String dname;

    public String getDlat() {
        return dlat;
    }

    public void setDlat(String dlat) {
        this.dlat = dlat;
    }

    public String getDlng() {
        return dlng;
    }

    public void setDlng(String dlng) {
        this.dlng = dlng;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    /** The slider check's answer: status "1" passed, "0" failed, with its session, token and signature. */
    private String status;
    private String csessionid;
    private String nc_token;
    private String sig;

    public String getStatus() {
        return status;
    }

    public String getCsessionid() {
        return csessionid;
    }

    public String getNc_token() {
        return nc_token;
    }

    public String getSig() {
        return sig;
    }

    /*
     * A page's action (category "publishMsg", "GET_SETTING_ID", "mallPay", "continuePay",
     * "returnMall", or another that JsActionHandler opens) and the item it is about.
     */
    private String category;
    private String id;
    private String srp_id;
    private String title;
    private String keyword;
    private String srpId;
    private String md5;
    private String url;
    private String image;
    private String description;
    private String callback;
    /** The shop page to come back to after paying. */
    public String redirecturl;

    public String getCategory() {
        return category;
    }

    public String getId() {
        return id;
    }

    public String getSrp_id() {
        return srp_id;
    }

    public String title() {
        return title;
    }

    public String keyword() {
        return keyword;
    }

    public String srpId() {
        return srpId;
    }

    public String md5() {
        return md5;
    }

    public String url() {
        return url;
    }

    public String image() {
        return image;
    }

    public String description() {
        return description;
    }

    public String getCallback() {
        return callback;
    }

    public boolean isMallPay() {
        return "mallPay".equals(category);
    }

    public boolean isContinuePay() {
        return "continuePay".equals(category);
    }

    public boolean isReturnMall() {
        return "returnMall".equals(category);
    }
}
