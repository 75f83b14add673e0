package com.priritor.business.models;

/**
 * Platform figures shown on the home page.
 */
public class BusinessSetInfoBean {

    private long org_num;

    public long getOrg_num() {
        return org_num;
    }
}
