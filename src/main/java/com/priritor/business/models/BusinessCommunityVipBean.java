package com.priritor.business.models;

/**
 * The user's membership in a community: isPay 0 none, 1 ordinary, 2 VIP, 3 to 5 other admitted states.
 */
public class BusinessCommunityVipBean {

    private String isPay;
    private int is_expired;

    public String getIsPay() {
        return isPay;
    }

    public int getIs_expired() {
        return is_expired;
    }
}
