package com.veldania.priritor.share;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Sharing to Weibo friends; logout forgets the Weibo session.
 */
public final class ShareFriendHelper {

    private static final ShareFriendHelper instance = new ShareFriendHelper();

    public static ShareFriendHelper getInstance() {
        return instance;
    }

    public void logout(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** Sets up the Weibo friends share; the Weibo SDK is not in this build. */
    public static void init() {
    }

    /** Shares to Weibo friends; the Weibo SDK is not in this build, so nothing is sent. */
    public static void share(android.app.Activity activity, hg.ShareContent content) {
    }
}
