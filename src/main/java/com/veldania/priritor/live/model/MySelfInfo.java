/*
 * Keeps one shared instance, built when the class loads. The id is stored here, while the avatar
 * is read from UserManager on every call.
 */
package com.veldania.priritor.live.model;

import com.veldania.priritor.utils.UserManager;

/**
 * The signed-in user as the live screens see it.
 */
public final class MySelfInfo {

    private static final MySelfInfo instance = new MySelfInfo();
    /**
     * Null until a caller sets it; nothing in this class fills it in.
     */
    private String id;

    private MySelfInfo() {
    }

    public static MySelfInfo getInstance() {
        return instance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return UserManager.getInstance().getImage();
    }
}
