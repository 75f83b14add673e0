package com.veldania.priritor.net;

import android.os.Build;

/**
 * The device values that requests send along.
 */
public final class NetConfig {

    public static final String systemVersion = Build.VERSION.RELEASE;

    private NetConfig() {
    }

    /** The logged-in user's token. */
    public static String getToken() {
        return com.veldania.priritor.utils.UserManager.getInstance().getToken();
    }
}
