/*
 * Carries what a community grid cell needs: id, display name, alias and logo address, all as
 * strings read through getters with no setters.
 */
package com.priritor.business.models;

/**
 * One community in a grid.
 */
public class BusinessOrganBean {

    private String id;
    private String organization;
    private String org_alias;
    private String logo_url;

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
}
