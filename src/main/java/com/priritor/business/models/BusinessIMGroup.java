package com.priritor.business.models;

/**
 * One of a community's IM groups, with the community's group count.
 */
public class BusinessIMGroup {

    private long group_id;
    private String group_name;
    private String group_logo;
    private int total_count;

    public long getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getGroup_logo() {
        return group_logo;
    }

    public int getTotal_count() {
        return total_count;
    }
}
