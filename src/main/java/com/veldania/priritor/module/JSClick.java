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
}
