/*
 * Holds the result of a join: the community's alias, logo and name, a coin name with an int count,
 * and join_type as a string. There are no setters, so the values stay as parsed.
 */
package com.priritor.business.models;

/**
 * The community a join request joined.
 */
public class BusinessVipJoinBean {

    private String org_alias;
    private String org_logo;
    private String org_name;
    private String coin_name;
    private int coin_num;
    private String join_type;

    public String getOrg_alias() {
        return org_alias;
    }

    public String getOrg_logo() {
        return org_logo;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getCoin_name() {
        return coin_name;
    }

    public int getCoin_num() {
        return coin_num;
    }

    public String getJoin_type() {
        return join_type;
    }
}
