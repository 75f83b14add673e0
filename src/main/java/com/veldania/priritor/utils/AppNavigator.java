package com.veldania.priritor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Where the app goes: the login check and opening a web page.
 */
public final class AppNavigator {

    public static final String ACTION_LOGIN_STATUS = "com.veldania.priritor.LOGIN_STATUS";

    private AppNavigator() {
    }

    /** A user is logged in while UserManager holds one. */
    public static boolean isLoggedIn() {
        return UserManager.getInstance().getUser() != null;
    }

    /** Opens a web page; type names the page kind ("interactWeb"). */
    public static void openWeb(Context context, String url, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Tells the app's screens that the login status changed (-2 logged out). */
    public static void notifyLoginStatus(Context context, int status) {
        Intent intent = new Intent(ACTION_LOGIN_STATUS);
        intent.putExtra("status", status);
        context.sendBroadcast(intent);
    }
}
