/*
 * Holds what an invitation flow has gathered: who invited, the community joined, and the coin
 * reward with its count. Values are stored one at a time through the setters, so a field not yet
 * set stays null, or 0 for coin_num. Only the community fields, the coin name and count, and
 * communityType can be read back here.
 */
package com.priritor.special.models;

/**
 * What an invitation has gathered so far: the inviter, the community and the coins it rewards.
 */
public class FlowState {

    private String invited_Name;
    private String invited_Icon;
    private String community_Icon;
    private String community_Name;
    private String community_Alias;
    private String coin_logo;
    private String coin_name;
    /**
     * An int, so an unset count reads as 0 rather than null.
     */
    private int coin_num;
    private String org_name;
    private String communityType;

    public void setInvited_Name(String invited_Name) {
        this.invited_Name = invited_Name;
    }

    public void setInvited_Icon(String invited_Icon) {
        this.invited_Icon = invited_Icon;
    }

    public String getCommunity_Icon() {
        return community_Icon;
    }

    public void setCommunity_Icon(String community_Icon) {
        this.community_Icon = community_Icon;
    }

    public String getCommunity_Name() {
        return community_Name;
    }

    public void setCommunity_Name(String community_Name) {
        this.community_Name = community_Name;
    }

    public String getCommunity_Alias() {
        return community_Alias;
    }

    public void setCommunity_Alias(String community_Alias) {
        this.community_Alias = community_Alias;
    }

    public void setCoin_logo(String coin_logo) {
        this.coin_logo = coin_logo;
    }

    public String getCoin_name() {
        return coin_name;
    }

    public void setCoin_name(String coin_name) {
        this.coin_name = coin_name;
    }

    public int getCoin_num() {
        return coin_num;
    }

    public void setCoin_num(int coin_num) {
        this.coin_num = coin_num;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getCommunityType() {
        return communityType;
    }

    /**
     * Stored as given; nothing here checks it against a known set of types.
     */
    public void setCommunityType(String communityType) {
        this.communityType = communityType;
    }
}
