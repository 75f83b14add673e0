package com.priritor.special.models;

/**
 * The answer to adding the inviter: whether a friend and a community were added, and the coins given.
 */
public class AddFriendInfo {

    private int had_friend;
    private int had_org;
    private int is_payorg;
    private String coin_logo;
    private String coin_name;
    private int coin_num;
    private String org_name;

    public int getHad_friend() {
        return had_friend;
    }

    public int getHad_org() {
        return had_org;
    }

    public int getIs_payorg() {
        return is_payorg;
    }

    public String getCoin_logo() {
        return coin_logo;
    }

    public String getCoin_name() {
        return coin_name;
    }

    public int getCoin_num() {
        return coin_num;
    }

    public String getOrg_name() {
        return org_name;
    }
}
