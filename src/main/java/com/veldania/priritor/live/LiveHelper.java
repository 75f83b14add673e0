/*
 * Keeps the signed-in live user's id, name and image in static fields, and opens the
 * about-to-start page of an announced live through one shared instance.
 */
package com.veldania.priritor.live;

import android.content.Context;

import com.veldania.priritor.live.activity.LiveSkipActivity;

/**
 * Opens live pages.
 */
public class LiveHelper {

    private static final LiveHelper instance = new LiveHelper();

    public static LiveHelper getInstance() {
        return instance;
    }

    public void openForeshow(Context context, String foreshowId, String liveThumb, String from, boolean charged) {
        LiveSkipActivity.invoke(context, foreshowId, liveThumb);
    }

    private static Context appContext;
    private static String userId;
    private static String name;
    private static String image;

    /** Signs the live rooms in for the logged-in user. */
    public static void init(Context context) {
        // The application context is kept so the static field holds no activity.
        appContext = context.getApplicationContext();
    }

    public static void login(String id, String userName, String userImage) {
        userId = id;
        name = userName;
        image = userImage;
    }

    public static void logout(Context context) {
        // After this, getUserId returns null, as it does before any login.
        userId = null;
        name = null;
        image = null;
    }

    public static String getUserId() {
        return userId;
    }
}
