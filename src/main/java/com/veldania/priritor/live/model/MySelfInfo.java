package com.veldania.priritor.live.model;

import com.veldania.priritor.utils.UserManager;

/**
 * The signed-in user as the live screens see it.
 */
public final class MySelfInfo {

    private static final MySelfInfo instance = new MySelfInfo();

    private MySelfInfo() {
    }

    public static MySelfInfo getInstance() {
        return instance;
    }

    public String getAvatar() {
        return UserManager.getInstance().getImage();
    }
}
