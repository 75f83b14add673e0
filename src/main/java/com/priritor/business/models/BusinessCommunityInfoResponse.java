package com.priritor.business.models;

/**
 * A community's details with the user's membership and role in it.
 */
public class BusinessCommunityInfoResponse {

    private BusinessCommunityInfoBean info;
    private BusinessCommunityVipBean isvip;
    private int role;

    public BusinessCommunityInfoBean getInfo() {
        return info;
    }

    public BusinessCommunityVipBean getIsvip() {
        return isvip;
    }

    public int getRole() {
        return role;
    }
}
