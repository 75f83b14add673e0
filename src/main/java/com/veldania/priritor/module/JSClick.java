package com.veldania.priritor.module;

/**
 * What a web page reports through the JS bridge; the slider check sends status, csessionid,
 * nc_token and sig.
 */
public class JSClick {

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
