/*
 * Read-only record of an invitation: the inviting user's id, name and picture, and the
 * organization's logo, name, alias and sid. It has no setters, so it is filled from outside. Being
 * Serializable, it can travel whole inside an Intent or Bundle.
 */
package com.priritor.special.models;

/**
 * Who invited the user, and to which organization.
 */
public class InviteInfo implements java.io.Serializable {

    private String userid;
    private String username;
    private String user_image;
    private String logo_url;
    private String organization;
    private String org_alias;
    private String sid;
    private int shequn_invite;

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getOrganization() {
        return organization;
    }

    public String getOrg_alias() {
        return org_alias;
    }

    public String getSid() {
        return sid;
    }

    public int getShequn_invite() {
        return shequn_invite;
    }
}
