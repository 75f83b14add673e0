package com.veldania.priritor.live.model;

/**
 * The live room's idea of the current user.
 */
public final class MySelfInfo {

    private static final MySelfInfo instance = new MySelfInfo();
    private String id;

    public static MySelfInfo getInstance() {
        return instance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
