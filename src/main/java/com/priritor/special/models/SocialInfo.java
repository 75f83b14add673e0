/*
 * One community of the user, with its id, alias, name and logo, plus a select flag that a list
 * toggles through setSelect. Being Serializable, it can be passed whole between screens.
 */
package com.priritor.special.models;

import java.io.Serializable;

/**
 * One of the user's communities, and whether it is picked in a list.
 */
public class SocialInfo implements Serializable {

    private String org_id;
    private String org_alias;
    private String organization;
    private String logo_url;
    /**
     * Defaults to false, so a new item starts unpicked.
     */
    private boolean select;

    public String getOrg_id() {
        return org_id;
    }

    public String getOrg_alias() {
        return org_alias;
    }

    public String getOrganization() {
        return organization;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
