package com.priritor.business.models;

import java.util.List;

/**
 * The communities a new user joins silently (join_org) and the one that opens (open_org).
 */
public class BusinessAddSilenceOfficial {

    private int is_join;
    private List<String> join_org;
    private int is_open;
    private String open_org;

    public int getIs_join() {
        return is_join;
    }

    public List<String> getJoin_org() {
        return join_org;
    }

    public int getIs_open() {
        return is_open;
    }

    public String getOpen_org() {
        return open_org;
    }
}
