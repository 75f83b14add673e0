package com.veldania.priritor.net;

import android.content.res.Resources;
import android.os.Build;

import config.AppConfig;

/**
 * The device values that requests send along.
 */
public final class NetConfig {

    public static final String systemVersion = Build.VERSION.RELEASE;

    /** The app's name as the user knows it. */
    public static final String appName = AppConfig.getAppName();

    /** The kind of client, sent as the web tabs' type parameter. */
    public static final String clientType = "android";

    private NetConfig() {
    }

    /** The app's version as requests send it. */
    public static String getPfvc() {
        return AppConfig.getVersionName(com.veldania.priritor.MainApplication.getInstance());
    }

    /** The logged-in user's token. */
    public static String getToken() {
        return com.veldania.priritor.utils.UserManager.getInstance().getToken();
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
