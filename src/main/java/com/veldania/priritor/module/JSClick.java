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
}
