package com.veldania.priritor.live;

import android.content.Context;

/**
 * The live-room account of the logged-in user.
 */
public final class LiveHelper {

    private static final LiveHelper instance = new LiveHelper();
    private static Context appContext;
    private static String userId;
    private static String name;
    private static String image;

    public static LiveHelper getInstance() {
        return instance;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void login(String id, String userName, String userImage) {
        userId = id;
        name = userName;
        image = userImage;
    }

    public static void logout(Context context) {
        userId = null;
        name = null;
        image = null;
    }

    public static String getUserId() {
        return userId;
    }
}
